/*
 * Shows booking records as cards in a RecyclerView, one card per BookingsBean in the list passed
 * to the constructor. onCreateViewHolder inflates the card layout, and BookingViewHolder looks up
 * its text views once. onBindViewHolder then fills those views from the bean at that position,
 * splitting the registration date string into day, month and year. Tapping a card opens
 * BookingDetailsActivity with that bean as the "data" extra. The adapter keeps a reference to the
 * caller's list rather than a copy, so the caller's edits show after a notify call.
 */
package com.bellania.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellania.BookingDetailsActivity;
import com.bellania.R;
import com.bellania.Utilities;
import com.bellania.dataobjects.BookingsBean;

import java.util.ArrayList;

public class BookingsListAdapter extends RecyclerView.Adapter<BookingsListAdapter.BookingViewHolder> {
    public LayoutInflater inflater = null;
    Context context;
    private ArrayList<BookingsBean> customerBookingsArrayList;
    private int selectedPosition;
    private boolean isFromPramotion;

    /**
     * With this constructor isFromPramotion keeps the boolean default, false.
     */
    public BookingsListAdapter(Context context, ArrayList<BookingsBean> customerBookingsArrayList) {
        this.context = context;
        this.customerBookingsArrayList = customerBookingsArrayList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public BookingsListAdapter(Context context, ArrayList<BookingsBean> customerBookingsArrayList, boolean isFromPramotion) {
        this.context = context;
        this.customerBookingsArrayList = customerBookingsArrayList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isFromPramotion = isFromPramotion;
    }

    @Override
    public BookingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself. Passing parent
        // still lets the layout's root layout params take effect.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_customer_bookings, parent, false);
        return new BookingViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BookingViewHolder holder, final int position) {
        BookingsBean bookingsBean = customerBookingsArrayList.get(position);
        // Reg_date must be shaped like YYYY-MM-DD with an optional time after whitespace.
        // Splitting on "-" gives YYYY, MM and "DD hh:mm", and the whitespace split then keeps DD.
        // A value with fewer than three dash parts throws ArrayIndexOutOfBoundsException.
        holder.booking_day_textview.setText(bookingsBean.getReg_date().split("-")[2].split("\\s")[0]);
        // Html.fromHtml gives the "Order: " label its own font color, while "#" and the booking ID
        // keep the view's default style.
        holder.booking_id_textview.setText(Html.fromHtml("<font color=#333333>Order: </font>#" + bookingsBean.getBookingID()));
        // The month part is parsed as an int, so "03" becomes 3 before it goes to
        // Utilities.getMonthName. A non-numeric month throws NumberFormatException.
        holder.booking_month_textview.setText(Utilities.getMonthName(Integer.parseInt(bookingsBean.getReg_date().split("-")[1])));
        holder.booking_year_textview.setText(bookingsBean.getReg_date().split("-")[0]);
        holder.booking_for_textview.setText(bookingsBean.getName());
        holder.tmpl_or_priest_name_textview.setText(bookingsBean.getBooktype());
        // The location view is hidden on every bind, so no card shows a location, whatever the
        // bean holds.
        holder.booking_location_textview.setVisibility(View.GONE);
        holder.amount_textview.setText("₹ " + bookingsBean.getTotalamount());
        holder.booking_mobile_textview.setText(bookingsBean.getMobile());
        holder.list_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read again at click time at the bound position, so the extra is
                // whichever bean sits at that index when the card is tapped.
                Intent intent = new Intent(context, BookingDetailsActivity.class);
                // The context must be an AppCompatActivity, and that activity gets the result with
                // request code 1.
                intent.putExtra("data", customerBookingsArrayList.get(position));
                ((AppCompatActivity) context).startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return customerBookingsArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // The position is the item ID, so an ID follows the index rather than the booking.
        return position;
    }

    public class BookingViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView booking_year_textview, booking_day_textview, booking_month_textview, booking_for_textview, tmpl_or_priest_name_textview,
                booking_location_textview, total_textview, amount_textview, booking_id_textview, booking_mobile_textview;
        public CardView list_item;

        /**
         * Each view is found once per holder, so rebinding a recycled card skips findViewById.
         */
        public BookingViewHolder(View itemView) {
            super(itemView);
            booking_year_textview = itemView.findViewById(R.id.booking_year_textview);
            booking_day_textview = itemView.findViewById(R.id.booking_day_textview);
            list_item = itemView.findViewById(R.id.list_item);
            booking_month_textview = itemView.findViewById(R.id.booking_month_textview);
            booking_id_textview = itemView.findViewById(R.id.booking_id_textview);
            booking_for_textview = itemView.findViewById(R.id.booking_for_textview);
            tmpl_or_priest_name_textview = itemView.findViewById(R.id.tmpl_or_priest_name_textview);
            booking_location_textview = itemView.findViewById(R.id.booking_location_textview);
            total_textview = itemView.findViewById(R.id.total_textview);
            amount_textview = itemView.findViewById(R.id.amount_textview);
            booking_mobile_textview = itemView.findViewById(R.id.booking_mobile_textview);
        }
    }
}
