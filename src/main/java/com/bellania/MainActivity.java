/*
 * Shows one hotel's details screen: text fields filled from values kept in shared preferences, a
 * two-column grid of amenities and a swipeable image pager, all under a collapsing app bar.
 * onCreate wires the views and adapters, starts two background requests whose results are appended
 * to the lists the adapters hold, and fills the text from preferences. When the update screen
 * returns RESULT_OK, the hotel task fetches the hotel record, writes each field it finds back to
 * preferences, clears both lists and runs the same loads again. Preferences are the shared state
 * between steps: the amenity filter reads "aminities" and the image request reads "ID".
 */
package com.bellania;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.bellania.adapters.FacilitiesImagesListAdapter;
import com.bellania.adapters.ImagesPagerAdapter;
import com.bellania.dataobjects.FacilityBean;
import com.bellania.dataobjects.ImageBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {

    private Drawable upArrow;
    /**
     * Tracks whether the action bar title currently holds the hotel name, so the blank title is
     * set once when the bar starts to expand rather than on every offset change.
     */
    boolean isShow = true;
    /**
     * -1 means not measured yet; onOffsetChanged reads the total scroll range on its first call
     * and keeps that value afterwards.
     */
    int scrollRange = -1;
    private AppCompatTextView hotelname_text_view,hoteldes_text_view,hotelamount_text_view;
    private AppCompatTextView hotel_offeramount_text_view,hotelemail_text_view,hotelmobile_text_view;
    private AppCompatTextView noofrooms_text_view,category_text_view,address_text_view,images_count_text;
    private AppCompatTextView name_text_view,openstatus_text_view,reviews_textview,rating_count_textview;
    private RecyclerView facilities_recycleview;
    private ViewPager images_viewpager;
    private FacilitiesImagesListAdapter facilitiesListAdapter;
    private ImagesPagerAdapter imagesPagerAdapter;
    /**
     * Same list instance the facilities adapter holds, so it must be changed in place (clear/add)
     * and followed by notifyDataSetChanged; assigning a new list would leave the grid showing the
     * old one.
     */
    private ArrayList<FacilityBean> facilityBeanArrayList;
    /**
     * Shared with the pager adapter under the same rule as the facilities list; its size also
     * drives the "n/total" counter.
     */
    private ArrayList<ImageBean> imagesArrayList;
    private AppCompatRatingBar rating_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        // Disabling the collapsing layout's own title leaves the action bar title as the only one,
        // which onOffsetChanged switches between blank and the hotel name.
        collapsingToolbarLayout.setTitleEnabled(false);
        setSupportActionBar(toolbar);
        // Starts blank because the bar opens expanded; the name appears only once it is fully
        // collapsed.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(this);
        hotelname_text_view = findViewById(R.id.hotelname_text_view);
        hoteldes_text_view = findViewById(R.id.hoteldes_text_view);
        hotelamount_text_view = findViewById(R.id.hotelamount_text_view);
        hotel_offeramount_text_view = findViewById(R.id.hotel_offeramount_text_view);
        hotelemail_text_view = findViewById(R.id.hotelemail_text_view);
        hotelmobile_text_view = findViewById(R.id.hotelmobile_text_view);
        noofrooms_text_view = findViewById(R.id.noofrooms_text_view);
        category_text_view = findViewById(R.id.category_text_view);
        address_text_view = findViewById(R.id.address_text_view);
        name_text_view = findViewById(R.id.name_text_view);
        openstatus_text_view = findViewById(R.id.openstatus_text_view);
        reviews_textview = findViewById(R.id.reviews_textview);
        // AppCompatResources loads the arrow so vector drawables also work on older Android
        // versions; it is placed on the right side of the reviews text.
        reviews_textview.setCompoundDrawablesWithIntrinsicBounds(null,null, AppCompatResources.getDrawable(this,R.drawable.ic_arrow_right),null);
        rating_count_textview = findViewById(R.id.rating_count_textview);
        rating_bar = findViewById(R.id.rating_bar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this,UpdateHotelActivity.class);
                // Request code 100 is the one onActivityResult checks before reloading the hotel.
                startActivityForResult(intent, 100);
            }
        });

        facilities_recycleview = findViewById(R.id.facilities_recycleview);
        facilities_recycleview.setLayoutManager(new GridLayoutManager(this,2));
        facilities_recycleview.setHasFixedSize(true);
        // Nested scrolling is off so the grid scrolls along with the surrounding layout instead of
        // capturing scroll gestures itself.
        facilities_recycleview.setNestedScrollingEnabled(false);
        facilityBeanArrayList = new ArrayList<>();
        facilitiesListAdapter = new FacilitiesImagesListAdapter(MainActivity.this,facilityBeanArrayList);
        facilities_recycleview.setAdapter(facilitiesListAdapter);

        images_viewpager = findViewById(R.id.images_viewpager);
        images_count_text = findViewById(R.id.images_count_text);
        imagesArrayList = new ArrayList<>();
        imagesPagerAdapter = new ImagesPagerAdapter(getSupportFragmentManager(),imagesArrayList);
        images_viewpager.setAdapter(imagesPagerAdapter);
        // The counter is refreshed from onPageScrolled, so it stays blank until the pager reports
        // its first scroll.
        images_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Position is zero-based, so the second of five images shows "2/5"; the size check
                // avoids writing "1/0" while no images are loaded.
                if(imagesArrayList.size()>0)
                images_count_text.setText((position+1)+"/"+imagesArrayList.size());
            }
            @Override
            public void onPageSelected(int position) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        reviews_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i =new Intent(MainActivity.this, ReviewsListActivity.class);
                startActivity(i);
            }
        });

        // Both tasks finish later on the main thread and append to the lists; setDataToUI runs
        // right away with whatever preferences already hold.
        new getAminities().execute();
        new getImages().execute(PreferencesUtility.getStringFromSP(this,"ID"));
        setDataToUI();
    }

    private void setDataToUI()
    {
        // One try block covers every field, so an exception stops the remaining fields from being
        // filled rather than crashing the screen.
        try {
            hotelname_text_view.setText(PreferencesUtility.getStringFromSP(this, "hotelname"));
            hoteldes_text_view.setText(PreferencesUtility.getStringFromSP(this, "description"));
            name_text_view.setText(PreferencesUtility.getStringFromSP(this, "name"));
            hotelemail_text_view.setText(PreferencesUtility.getStringFromSP(this, "email"));
            hotelmobile_text_view.setText(PreferencesUtility.getStringFromSP(this, "mobile"));
            noofrooms_text_view.setText(PreferencesUtility.getStringFromSP(this, "noofrooms"));
            // The stored price is wrapped as text, e.g. "2500" becomes "Rs 2500 /-".
            hotelamount_text_view.setText("Rs " + PreferencesUtility.getStringFromSP(this, "price") + " /-");
            hotel_offeramount_text_view.setText("Rs " + PreferencesUtility.getStringFromSP(this, "offerprice") + " /-");
            category_text_view.setText(PreferencesUtility.getStringFromSP(this, "category"));
            address_text_view.setText(PreferencesUtility.getStringFromSP(this, "address"));
            openstatus_text_view.setText(PreferencesUtility.getStringFromSP(this, "openstatus"));

            // The rating is parsed only when a value is stored; "4.5" gives four and a half stars,
            // while a non-numeric value throws into the catch and the rating count below is then
            // not set.
            if (!TextUtils.isEmpty(PreferencesUtility.getStringFromSP(this, "review")))
                rating_bar.setRating(Float.parseFloat(PreferencesUtility.getStringFromSP(this, "review")));

            rating_count_textview.setText(PreferencesUtility.getStringFromSP(this, "reviewcount") + " ratings");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the update screen's request with RESULT_OK triggers a reload; a cancelled update
        // leaves the screen as it is.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // Hotel was updated: reload its details from the server
                new hotel().execute("http://hotel-service.example/admin/services/hotel/hotel-registration.php?action=hotel&hotel_id="+PreferencesUtility.getStringFromSP(this, "ID"));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when the bar is fully expanded and equals minus the scroll range
        // when fully collapsed: with a range of 400, an offset of -400 sums to 0 and shows the
        // name, while any other offset blanks the title once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (scrollRange == -1) {
                scrollRange = appBarLayout.getTotalScrollRange();
            }
            // Show the hotel name only while the app bar is fully collapsed
            if (scrollRange + verticalOffset == 0) {
                getSupportActionBar().setTitle(PreferencesUtility.getStringFromSP(this,"hotelname"));
                isShow = true;
            } else if (isShow) {
                getSupportActionBar().setTitle(" ");
                isShow = false;
            }
        }
    }

    /**
     * Reloads the hotel record from the URL passed in and stores it in preferences, then refreshes
     * the whole screen from them.
     */
    private class hotel extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(String... arg0) {
            String responceBody = null;
            try {
                // Spaces in the URL are replaced with %20 before the request; if the request
                // throws, the body stays null and parsing in onPostExecute fails into its catch,
                // which shows the generic toast.
                responceBody = CommonPostData.getResponseGet(arg0[0].replaceAll(" ", "%20"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responceBody;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("status")) {
                    if (TextUtils.equals(jsonObject.getString("status"),"1")){
                        // The "hotel" value is read as a string and parsed again; getString on a
                        // nested object returns its JSON text, so this works whether it was sent
                        // as an object or as an encoded string.
                        JSONObject jo = new JSONObject(jsonObject.getString("hotel"));
                        // Each field is stored only when present; a key missing from the response
                        // keeps its previously stored value.
                        if(jo.has("ID"))
                            PreferencesUtility.saveStringToSp(MainActivity.this,"ID",jo.getString("ID"));

                        if(jo.has("hotelname"))
                            PreferencesUtility.saveStringToSp(MainActivity.this,"hotelname",jo.getString("hotelname"));

                        if(jo.has("name"))
                            PreferencesUtility.saveStringToSp(MainActivity.this,"name",jo.getString("name"));

                        if(jo.has("email"))
                            PreferencesUtility.saveStringToSp(MainActivity.this,"email",jo.getString("email"));

                        if(jo.has("mobile"))
                            PreferencesUtility.saveStringToSp(MainActivity.this,"mobile",jo.getString("mobile"));

                        if(jo.has("noofrooms"))
                            PreferencesUtility.saveStringToSp(MainActivity.this,"noofrooms",jo.getString("noofrooms"));

                        if(jo.has("price"))
                            PreferencesUtility.saveStringToSp(MainActivity.this,"price",jo.getString("price"));

                        // Stored so the amenity task started below can filter the catalog against
                        // the updated comma-separated ID list.
                        if(jo.has("aminities"))
                            PreferencesUtility.saveStringToSp(MainActivity.this,"aminities",jo.getString("aminities"));

                        if(jo.has("category"))
                            PreferencesUtility.saveStringToSp(MainActivity.this,"category",jo.getString("category"));

                        if(jo.has("address"))
                            PreferencesUtility.saveStringToSp(MainActivity.this,"address",jo.getString("address"));

                        if(jo.has("description"))
                            PreferencesUtility.saveStringToSp(MainActivity.this,"description",jo.getString("description"));

                        if(jo.has("offerprice"))
                            PreferencesUtility.saveStringToSp(MainActivity.this,"offerprice",jo.getString("offerprice"));

                        if(jo.has("openstatus"))
                            PreferencesUtility.saveStringToSp(MainActivity.this,"openstatus",jo.getString("openstatus"));

                        if(jo.has("review"))
                            PreferencesUtility.saveStringToSp(MainActivity.this,"review",jo.getString("review"));

                        if(jo.has("reviewcount"))
                            PreferencesUtility.saveStringToSp(MainActivity.this,"reviewcount",jo.getString("reviewcount"));

                        // Both lists are emptied and the adapters told before the new tasks start,
                        // because those tasks append to the lists and would otherwise duplicate
                        // every item.
                        imagesArrayList.clear();
                        facilityBeanArrayList.clear();
                        imagesPagerAdapter.notifyDataSetChanged();
                        facilitiesListAdapter.notifyDataSetChanged();
                        new getAminities().execute();
                        new getImages().execute(PreferencesUtility.getStringFromSP(MainActivity.this,"ID"));
                        // Refreshes the text right away from the values just saved; the grid and
                        // pager fill in when their tasks finish.
                        setDataToUI();
                    }
                    else{
                        // A status other than "1" shows the server's "text" message; a response
                        // with no "status" key changes nothing.
                        Toast.makeText(MainActivity.this,jsonObject.getString("text"),Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(MainActivity.this,"Something went wrong",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the full amenity catalog and keeps only the entries whose ID appears in the hotel's
     * stored list.
     */
    private class getAminities extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(String... arg0) {
            String responceBody = null;
            try {
                responceBody = CommonPostData.getResponseGet("http://hotel-service.example/admin/services/extraoptions.php?action=aminities");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responceBody;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("status")) {
                    String status = jsonObject.getString("status");
                    // Read once the response has arrived, so a reload that has just saved new
                    // "aminities" is already reflected here.
                    String aminities = PreferencesUtility.getStringFromSP(MainActivity.this,"aminities");

                    if(TextUtils.equals(status,"1")){
                        JSONArray ja = jsonObject.getJSONArray("aminities");
                        for(int i=0;i<ja.length();i++){
                            // A missing key in any entry throws, ending the loop; entries already
                            // added stay in the list, but the grid is not notified of them.
                            JSONObject jo =ja.getJSONObject(i);
                            FacilityBean facilityBean = new FacilityBean();
                            facilityBean.setID(jo.getString("ID"));
                            facilityBean.setIcon(jo.getString("icon"));
                            facilityBean.setName(jo.getString("name"));

                            // Keep only the amenities in the hotel's comma-separated ID list
                            for(int j=0;j<aminities.split(",").length;j++){
                                if(TextUtils.equals(aminities.split(",")[j],facilityBean.getID())){
                                    facilityBeanArrayList.add(facilityBean);
                                    break;
                                }
                            }
                        }
                        facilitiesListAdapter.notifyDataSetChanged();
                    }
                }
           }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the hotel's images for the ID given as the task argument and appends them to the pager
     * list.
     */
    private class getImages extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(String... arg0) {
            String responceBody = null;
            try {
                // The ID is appended to the query string without encoding.
                responceBody = CommonPostData.getResponseGet("http://hotel-service.example/admin/services/hotel/hotel-registration.php?action=get_images&hotel_id="+arg0[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responceBody;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("status")) {
                    String status = jsonObject.getString("status");

                    if(TextUtils.equals(status,"1")){
                        JSONArray ja = jsonObject.getJSONArray("image");
                        for(int i=0;i<ja.length();i++){
                            JSONObject jo =ja.getJSONObject(i);
                            ImageBean imageBean = new ImageBean();
                            imageBean.setImgID(jo.getString("ID"));
                            imageBean.setImgMobileImage(jo.getString("image"));
                            // Each image entry becomes one pager page in response order; the list
                            // is not cleared here, so callers clear it first when reloading.
                            imagesArrayList.add(imageBean);
                        }
                        // Without this call the pager would keep showing the page count it had
                        // before the images arrived.
                        imagesPagerAdapter.notifyDataSetChanged();
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
