/*
 * Displays each FacilityBean in a RecyclerView row, with its name in a text view and its icon
 * loaded by Picasso into an image view. Holders are inflated from list_item_facility_with_image
 * and cache both view references. Binding reads the bean at the given position from the caller's
 * list, which the adapter holds without copying.
 */
package com.bellania.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellania.R;
import com.bellania.dataobjects.FacilityBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FacilitiesImagesListAdapter extends RecyclerView.Adapter<FacilitiesImagesListAdapter.FacilityViewHolder> {
    public LayoutInflater inflater = null;
    Context context;
    private ArrayList<FacilityBean> facilityBeanArrayList;
    private int selectedPosition;


    public FacilitiesImagesListAdapter(Context context, ArrayList<FacilityBean> facilityBeanArrayList) {
        this.context = context;

        this.facilityBeanArrayList = facilityBeanArrayList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public FacilityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_facility_with_image, parent, false);
        return new FacilityViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FacilityViewHolder holder, final int position) {
        holder.facility_textview.setText(facilityBeanArrayList.get(position).getName());
        // Picasso loads the icon asynchronously. A new into() on a recycled image view cancels the
        // earlier request for that view, so a scrolled row does not end up showing another row's
        // icon. The bean is fetched from the list twice here, once for the name and once for the
        // icon.
        Picasso.get().load(facilityBeanArrayList.get(position).getIcon()).into(holder.facility_imageview);
    }

    @Override
    public int getItemCount() {
        return facilityBeanArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the position as the item ID, so IDs track indexes rather than facilities.
        return position;
    }

    public class FacilityViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView facility_textview;
        public AppCompatImageView facility_imageview;

        public FacilityViewHolder(View itemView) {
            super(itemView);

            facility_imageview = itemView.findViewById(R.id.facility_imageview);
            facility_textview = itemView.findViewById(R.id.facility_textview);
        }
    }
}
