/*
 * Lets the user tick facilities on and off in a RecyclerView of checkboxes, one per FacilityBean.
 * The checked state lives in the beans rather than in the views. Binding copies each bean's name
 * and isChecked into the recycled checkbox, and a click flips the bean's flag and redraws the
 * list. The caller can read the selection back from the list it passed in, since the adapter holds
 * that same list.
 */
package com.bellania.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellania.R;
import com.bellania.dataobjects.FacilityBean;

import java.util.ArrayList;

public class FacilitiesListAdapter extends RecyclerView.Adapter<FacilitiesListAdapter.FacilityViewHolder> {
    public LayoutInflater inflater = null;
    Context context;
    private ArrayList<FacilityBean> facilityBeanArrayList;
    private int selectedPosition;


    public FacilitiesListAdapter(Context context, ArrayList<FacilityBean> facilityBeanArrayList) {
        this.context = context;

        this.facilityBeanArrayList = facilityBeanArrayList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public FacilityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_facility, parent, false);
        return new FacilityViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FacilityViewHolder holder, final int position) {
        holder.facility_checkbox.setText(facilityBeanArrayList.get(position).getName());
        // The checked state must be set on every bind because holders are reused. Without it, a
        // recycled checkbox would keep the tick of the row it last showed.
        holder.facility_checkbox.setChecked(facilityBeanArrayList.get(position).isChecked());

        // Each bind replaces the listener, so a click always acts on the position bound last.
        holder.facility_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the bean's flag, so a second tap on the same row clears it again.
                if (facilityBeanArrayList.get(position).isChecked())
                    facilityBeanArrayList.get(position).setChecked(false);
                else
                    facilityBeanArrayList.get(position).setChecked(true);
                // Rebinds every row, so each checkbox is set again from its bean and the view
                // stays in step with the model.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return facilityBeanArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class FacilityViewHolder extends RecyclerView.ViewHolder {
        public AppCompatCheckBox facility_checkbox;

        public FacilityViewHolder(View itemView) {
            super(itemView);
            facility_checkbox = itemView.findViewById(R.id.facility_checkbox);
        }
    }
}
