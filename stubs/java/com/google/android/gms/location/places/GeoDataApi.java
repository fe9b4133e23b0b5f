/* Stand-in for Google Play services (the device has no Play services app and no Places server here): only the members the app calls. */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches the places data file (places.tsv on the class path: id, name, address, latitude,
 * longitude, tab-separated) instead of Google's Places server.
 */
public class GeoDataApi {
    private List<Place> places;

    /** Every place whose name or address holds the typed text, in any case. */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                  LatLngBounds bounds, AutocompleteFilter filter) {
        String text = query.trim().toLowerCase(Locale.ROOT);
        List<AutocompletePrediction> predictions = new ArrayList<>();
        for (Place place : getPlaces()) {
            if ((place.getName() + " " + place.getAddress()).toLowerCase(Locale.ROOT).contains(text)) {
                predictions.add(new AutocompletePrediction(place));
            }
        }
        return new PendingResult<>(new AutocompletePredictionBuffer(predictions));
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        List<Place> found = new ArrayList<>();
        for (String placeId : placeIds) {
            Place place = findPlace(placeId);
            if (place != null) {
                found.add(place);
            }
        }
        return new PendingResult<>(new PlaceBuffer(found));
    }

    public Place findPlace(String placeId) {
        for (Place place : getPlaces()) {
            if (place.getId().equals(placeId)) {
                return place;
            }
        }
        return null;
    }

    public synchronized List<Place> getPlaces() {
        if (places == null) {
            places = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    GeoDataApi.class.getResourceAsStream("/places.tsv"), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] fields = line.split("\t");
                    if (fields.length == 5) {
                        places.add(new Place(fields[0], fields[1], fields[2],
                                new LatLng(Double.parseDouble(fields[3]), Double.parseDouble(fields[4]))));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("places.tsv cannot be read", e);
            }
        }
        return places;
    }
}
