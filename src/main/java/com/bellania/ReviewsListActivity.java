/*
 * Shows the signed-in hotel's reviews in a list. onCreate connects a RecyclerView to an adapter
 * that shares reviewsBeanArrayList. When the device is online, it then starts getReviews with the
 * reviews request for the hotel ID saved in preferences. The task fetches the response off the
 * main thread. Back on the main thread, it turns each review into a ReviewsBean, appends it to the
 * shared list and tells the adapter to redraw. Offline, only the network alert shows and the list
 * stays empty.
 */
package com.bellania;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import com.bellania.adapters.ReviewsListAdapter;
import com.bellania.dataobjects.ReviewsBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReviewsListActivity extends AppCompatActivity {
    private ArrayList<ReviewsBean> reviewsBeanArrayList;
    private ReviewsListAdapter reviewsListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reviews_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.reviews));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView reviews_recycleview = findViewById(R.id.reviews_recycleview);
        reviews_recycleview.setLayoutManager(new LinearLayoutManager(this));
        reviewsBeanArrayList = new ArrayList<>();
        // The adapter is given this same list object, so rows added to reviewsBeanArrayList later
        // appear once notifyDataSetChanged is called; assigning a new list to the field would
        // leave the adapter showing the old one.
        reviewsListAdapter = new ReviewsListAdapter(this, reviewsBeanArrayList);
        reviews_recycleview.setAdapter(reviewsListAdapter);

        if (Utilities.checkConn(this)) {
            new getReviews().execute("http://hotel-service.example/admin/services/hotel/hotel-registration.php?action=reviews&hotel_id="
                    + PreferencesUtility.getStringFromSP(this, "ID"));
        } else {
            Utilities.showNetworkConnectionAlert(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class getReviews extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String responseString = null;
            try {
                // Any failure of the request is printed and leaves responseString null, which
                // onPostExecute then turns into the generic error toast.
                responseString = CommonPostData.getResponseGet(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // A null or non-JSON result throws here and lands in the catch below.
                JSONObject jObject = new JSONObject(result);
                // Success is the string "1"; any other status falls to the else branch, and a
                // missing "status" key throws into the catch.
                if (TextUtils.equals(jObject.getString("status"), "1")) {
                    JSONArray reviews = jObject.getJSONArray("reviews");
                    for (int i = 0; i < reviews.length(); i++) {
                        JSONObject review = reviews.getJSONObject(i);
                        ReviewsBean reviewsBean = new ReviewsBean();
                        reviewsBean.setName(review.getString("name"));
                        reviewsBean.setComment(review.getString("comment"));
                        reviewsBean.setStar(review.getString("star"));
                        reviewsBean.setReg_date(review.getString("reg_date"));
                        // Rows are only appended, never cleared, so the list holds one response's
                        // reviews because the task is started once per onCreate.
                        reviewsBeanArrayList.add(reviewsBean);
                    }
                    reviewsListAdapter.notifyDataSetChanged();
                } else {
                    // On a non-success status the backend's own "text" message is shown; if that
                    // key is absent, getString throws and the generic toast appears instead.
                    Toast.makeText(ReviewsListActivity.this, jObject.getString("text"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ReviewsListActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
