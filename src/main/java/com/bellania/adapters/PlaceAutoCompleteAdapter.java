/*
 * Supplies place suggestions to a filterable text widget by querying the Google Places
 * autocomplete API. The Filter from getFilter runs performFiltering on a worker thread, where
 * getAutocomplete blocks on the Places request for up to 60 seconds. It turns each prediction into
 * a PlaceAutocomplete holding the place ID and full text. publishResults runs on the UI thread,
 * swaps the list into mResultList and notifies observers, which read rows through getCount and
 * getItem. Queries are limited by the current bounds, which setBounds can change, and by the
 * filter given at construction.
 */
package com.bellania.adapters;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class PlaceAutoCompleteAdapter extends ArrayAdapter<PlaceAutoCompleteAdapter.PlaceAutocomplete> implements Filterable {
   /**
    * One suggestion row. ArrayAdapter shows an item's toString, which here is the description.
    */
   public class PlaceAutocomplete {
      public CharSequence description;
      public CharSequence placeId;

      PlaceAutocomplete(CharSequence placeId, CharSequence description) {
         this.placeId = placeId;
         this.description = description;
      }

      public String toString() {
         return this.description.toString();
      }
   }

   private static final String TAG = "PlaceAutocomplete";
   private LatLngBounds mBounds;
   private GoogleApiClient mGoogleApiClient;
   private AutocompleteFilter mPlaceFilter;
   private ArrayList<PlaceAutocomplete> mResultList;

   public PlaceAutoCompleteAdapter(Context context, int resource, GoogleApiClient googleApiClient, LatLngBounds latLngBounds, AutocompleteFilter autocompleteFilter) {
      super(context, resource);
      this.mGoogleApiClient = googleApiClient;
      this.mBounds = latLngBounds;
      this.mPlaceFilter = autocompleteFilter;
   }

   /**
    * Returns null when the client is not connected or the API reports failure, and otherwise a
    * list that may be empty. await blocks the calling thread, which is why this runs from
    * performFiltering rather than on the main thread. The buffer is released on both the success
    * and failure paths once its data has been copied out.
    */
   private ArrayList<PlaceAutocomplete> getAutocomplete(CharSequence charSequence) {
      if (this.mGoogleApiClient.isConnected()) {
         Log.i(TAG, "Starting autocomplete query for: " + charSequence);

         PendingResult<AutocompletePredictionBuffer> autocompletePredictions = Places.GeoDataApi.getAutocompletePredictions(this.mGoogleApiClient,
                 charSequence.toString(), this.mBounds, this.mPlaceFilter);

         AutocompletePredictionBuffer autocompletePredictionBuffer = autocompletePredictions
                 .await(60, TimeUnit.SECONDS);
         Status status = autocompletePredictionBuffer.getStatus();
         if (status.isSuccess()) {
            Log.i(TAG, "Query completed. Received " + autocompletePredictionBuffer.getCount() + " predictions.");
            Iterator<AutocompletePrediction> it = autocompletePredictionBuffer.iterator();
            ArrayList<PlaceAutocomplete> arrayList = new ArrayList<>(autocompletePredictionBuffer.getCount());
            while (it.hasNext()) {
               AutocompletePrediction autocompletePrediction = it.next();
               // Passing null to getFullText returns the text without style spans.
               arrayList.add(new PlaceAutocomplete(autocompletePrediction.getPlaceId(), autocompletePrediction.getFullText(null)));
            }
            autocompletePredictionBuffer.release();
            return arrayList;
         }
         Log.e(TAG, "Error getting autocomplete prediction API call: " + status.getStatusMessage() + status.getStatus().getStatusMessage());
         autocompletePredictionBuffer.release();
         return null;
      }
      Log.e(TAG, "Google API client is not connected for autocomplete query.");
      return null;
   }

   /**
    * mResultList is null until the first publish, and a failed query sets it back to null. The
    * catch turns the resulting NullPointerException into a count of 0.
    */
   public int getCount() {
      try {
         return this.mResultList.size();
      } catch (Exception e) {
         e.printStackTrace();
         return 0;
      }
   }

   public Filter getFilter() {
      return new Filter() {
         protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            if (charSequence != null) {
               // A null query leaves the previous results in place and publishes empty
               // FilterResults. The results replace mResultList on the UI thread, in publishResults.
               ArrayList<PlaceAutocomplete> resultList = PlaceAutoCompleteAdapter.this.getAutocomplete(charSequence);
               if (resultList != null) {
                  filterResults.values = resultList;
                  filterResults.count = resultList.size();
               }
            }
            return filterResults;
         }

         protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Even a failed query replaces the list, with null, which getCount then reports as 0.
            if (charSequence != null)
               PlaceAutoCompleteAdapter.this.mResultList = (ArrayList<PlaceAutocomplete>) filterResults.values;
            // An empty or failed result invalidates the data set, while a non-empty one signals a
            // plain change.
            if (filterResults == null || filterResults.count <= 0) {
               PlaceAutoCompleteAdapter.this.notifyDataSetInvalidated();
            } else {
               PlaceAutoCompleteAdapter.this.notifyDataSetChanged();
            }
         }
      };
   }

   /**
    * Throws if mResultList is null or the position lies outside the last published results.
    */
   public PlaceAutocomplete getItem(int position) {
      return this.mResultList.get(position);
   }

   /**
    * New bounds apply from the next query; suggestions already shown are not refreshed.
    */
   public void setBounds(LatLngBounds latLngBounds) {
      this.mBounds = latLngBounds;
   }
}
