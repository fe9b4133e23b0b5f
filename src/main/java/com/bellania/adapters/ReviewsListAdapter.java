/*
 * A RecyclerView adapter that shows a list of ReviewsBean entries, one card each, with the
 * reviewer name, comment, star text and a registration date split into day, month name and year.
 * onCreateViewHolder inflates the row layout, and ReviewViewHolder looks up its text views once.
 * onBindViewHolder then fills them from the list entry at the same position. The list is stored by
 * reference, so the item count and binding follow whatever the caller later puts into that list.
 */
package com.bellania.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellania.R;
import com.bellania.Utilities;
import com.bellania.dataobjects.ReviewsBean;

import java.util.ArrayList;

public class ReviewsListAdapter extends RecyclerView.Adapter<ReviewsListAdapter.ReviewViewHolder>{
    public LayoutInflater inflater = null;
    Context context;
    private boolean isFromPramotion;

    private ArrayList<ReviewsBean> reviewsBeanArrayList;
    private int selectedPosition;

    public ReviewsListAdapter(Context context, ArrayList<ReviewsBean> reviewsBeanArrayList) {

        this.context=context;
        this.reviewsBeanArrayList = reviewsBeanArrayList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Same setup as the two-argument constructor, but it also stores the isFromPramotion flag
     * passed by the caller.
     */
    public ReviewsListAdapter(Context context, ArrayList<ReviewsBean> reviewsBeanArrayList,boolean isfromPramotions) {

        this.context=context;
        this.reviewsBeanArrayList = reviewsBeanArrayList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isFromPramotion = isfromPramotions;
    }



    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_hotel_reviews, parent, false);
        return new ReviewViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ReviewViewHolder holder, final int position) {
        // reg_date is split on "-" three times here, so it must look like "yyyy-MM-dd HH:mm:ss".
        // Part 0 is the year, part 1 the month, and part 2 holds the day followed by the time. A
        // value with fewer than two dashes throws ArrayIndexOutOfBoundsException during binding.
        final ReviewsBean reviewsBean = reviewsBeanArrayList.get(position);
        // The third dash part, for example "15 10:30:00", is split again on whitespace, so only
        // "15" reaches the day view.
        holder.review_day_textview.setText(reviewsBean.getReg_date().split("-")[2].split("\\s")[0]);
        holder.customer_name_textview.setText(reviewsBean.getName());
        // The month part is parsed as an int before the name lookup, so "07" becomes 7. A
        // non-numeric month throws NumberFormatException.
        holder.review_month_textview.setText(Utilities.getMonthName(Integer.parseInt(reviewsBean.getReg_date().split("-")[1])));
        holder.review_year_textview.setText(reviewsBean.getReg_date().split("-")[0]);
        holder.customer_comment_textview.setText(reviewsBean.getComment());
        holder.rating_textview.setText(reviewsBean.getStar());

        holder.list_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }



    @Override
    public int getItemCount() {
        return reviewsBeanArrayList.size();
    }


    /**
     * Ids are just positions, so an id names a slot in the list rather than a particular review.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the six text views and the card of one row, so rebinding a recycled row does no
     * findViewById calls.
     */
    public class ReviewViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView review_year_textview, review_day_textview, review_month_textview, customer_name_textview, customer_comment_textview, rating_textview;
        public CardView list_item;


        public ReviewViewHolder(View view) {
            super(view);

            review_year_textview =  view.findViewById(R.id.review_year_textview);
            review_day_textview =  view.findViewById(R.id.review_day_textview);

            list_item = view.findViewById(R.id.list_item);

            review_month_textview =  view.findViewById(R.id.review_month_textview);
            customer_name_textview =  view.findViewById(R.id.customer_name_textview);
            customer_comment_textview =  view.findViewById(R.id.customer_comment_textview);
            rating_textview =  view.findViewById(R.id.rating_textview);

        }
    }
}
