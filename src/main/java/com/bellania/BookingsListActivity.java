/*
 * Shows the signed-in hotel's bookings in a swipe-to-refresh list on a screen with a navigation
 * drawer. onCreate fills the drawer header from stored preferences, binds the RecyclerView to
 * customerBookingsArrayList through the adapter, and starts getBookings with the stored hotel ID.
 * onRefresh, and onActivityResult for request code 1, clear that list and start the task again.
 * getBookings downloads in the background, turns each entry of the "bookings" array into a
 * BookingsBean appended to the shared list, then tells the adapter and stops the refresh spinner.
 * When started from a notification it also opens BookingDetailsActivity for the booking it was
 * given.
 */
package com.bellania;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bellania.adapters.BookingsListAdapter;
import com.bellania.dataobjects.BookingsBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookingsListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener ,
        NavigationView.OnNavigationItemSelectedListener {
    private TextView toolbar_title,user_name_textview,user_email_textview,toolbar_sub_title;
    private ProgressDialog pDialog;
    private RecyclerView bookings_recycleview;
    /**
     * Rows shown by the adapter; this activity only clears and appends to the instance it passed
     * to the adapter, then calls notifyDataSetChanged, so the list is never reassigned after
     * onCreate.
     */
    private ArrayList<BookingsBean> customerBookingsArrayList;
    private BookingsListAdapter bookingsListAdapter;

    private AppCompatTextView no_data_title;
    private SwipeRefreshLayout swiperefresh;
    private ImageView user_imageview;
    private ProgressBar list_progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is not null here because setSupportActionBar was called on the
        // line above.
        getSupportActionBar().setTitle("Bookings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState draws the drawer icon to match the drawer's current open or closed state;
        // without it the toolbar would not show the drawer indicator until the first slide.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        // Index 0 is the single header layout of the NavigationView; the name, email and photo
        // views are looked up inside it, not in the activity layout.
        View navHeader = navigationView.getHeaderView(0);
        user_name_textview = navHeader.findViewById(R.id.user_name_textview);
        user_email_textview = navHeader.findViewById(R.id.user_email_textview);
        user_imageview = navHeader.findViewById(R.id.user_imageview);

        navigationView.setNavigationItemSelectedListener(this);

        user_name_textview.setText(PreferencesUtility.getStringFromSP(this,"name"));
        user_email_textview.setText(PreferencesUtility.getStringFromSP(this,"email"));
        // The photo is requested only when a URL is stored, because Picasso rejects an empty path;
        // with no stored URL the image view keeps its layout default.
        if (!TextUtils.isEmpty(PreferencesUtility.getStringFromSP(this,"profileimage")))
        Picasso.get().load(PreferencesUtility.getStringFromSP(this,"profileimage")).into(user_imageview);

        navHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BookingsListActivity.this, MainActivity.class);
                // Opens MainActivity for a result under request code 100.
                startActivityForResult(intent, 100);
            }
        });


        list_progressbar = findViewById(R.id.list_progressbar);
        no_data_title = findViewById(R.id.no_data_title);
        no_data_title.setCompoundDrawablesWithIntrinsicBounds(null,
                AppCompatResources.getDrawable(this, R.drawable.nodata),null, null);


        swiperefresh = findViewById(R.id.swiperefresh);
        bookings_recycleview =  findViewById(R.id.blogs_recycleview);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        bookings_recycleview.setLayoutManager(llm);
        // The list's size does not depend on its contents, so adapter changes don't force a
        // relayout of the RecyclerView itself.
        bookings_recycleview.setHasFixedSize(true);
        bookings_recycleview.setNestedScrollingEnabled(false);



        // Starts empty, so the first download in onCreate needs no clear, unlike onRefresh and
        // onActivityResult.
        customerBookingsArrayList = new ArrayList<>();
        bookingsListAdapter = new BookingsListAdapter(this, customerBookingsArrayList);
        bookings_recycleview.setAdapter(bookingsListAdapter);

        swiperefresh.setColorSchemeResources(R.color.colorAccent);

        swiperefresh.setOnRefreshListener(BookingsListActivity.this);

        bookingsListAdapter.notifyDataSetChanged();

        // Loading is shown by the swipe spinner and the list, not by this progress bar, which
        // stays hidden.
        list_progressbar.setVisibility(View.GONE);

        // The request is sent only when a connection is reported; the hotel is picked by the "ID"
        // value saved in preferences, appended to the query string.
        if (Utilities.checkConn(BookingsListActivity.this)) {
            new getBookings().execute("http://hotel-admin.example/admin/services/hotel/hotel-bookings.php?action=hotelbookings" +
                    "&hotel_id="+PreferencesUtility.getStringFromSP(BookingsListActivity.this,"ID"));
        } else {
            Utilities.showNetworkConnectionAlert(BookingsListActivity.this);
        }


        if (getIntent().getExtras() != null){
            // getBoolean returns false when the key is absent, so an ordinary launch with other
            // extras skips the detail screen.
            boolean isFromNotification = getIntent().getExtras().getBoolean("isFromNotification");
            if (isFromNotification){
                // The booking arrives as a Serializable extra under "data" and is passed on under
                // the same key; the detail screen opens above this list, so going back lands on
                // the list.
                BookingsBean customerBookingsBean = (BookingsBean) getIntent().getSerializableExtra("data");

                Intent intent = new Intent(BookingsListActivity.this, BookingDetailsActivity.class);
                intent.putExtra("data", customerBookingsBean);
                startActivity(intent);

            }
        }

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and leaves the activity only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow ends this screen instead of navigating to a parent activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == R.id.action_scan) {
            Intent intent = new Intent(BookingsListActivity.this, BarcodeScanActivity.class);
            intent.putExtra("color",getResources().getColor(R.color.colorPrimary));
            // The scanner gets the primary colour and a tab position of -1.
            intent.putExtra("tab_position",-1);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.change_password) {
            Intent intent = new Intent(BookingsListActivity.this, ChangePasswordActivity.class);
            startActivity(intent);
        }else if (id == R.id.nav_logout) {

            // Logout wipes every stored preference (name, email, hotel ID, password) before
            // returning to the splash screen.
            PreferencesUtility.clearPreferences(this);

            Intent intent = new Intent(BookingsListActivity.this, SplashScreenActivity.class);
            // CLEAR_TASK with NEW_TASK removes this screen and everything beneath it, so Back from
            // the splash cannot return to a signed-in screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        // Runs for every item, including unknown ones, so any selection closes the drawer.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * Loads one page of bookings from the URL in param[0] and appends them to
     * customerBookingsArrayList; callers must clear the list first or rows are duplicated.
     */
    private class getBookings extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... param) {

            String result = null;
            try {
                // Runs off the main thread; an exception is printed and leaves result null, which
                // onPostExecute turns into the error toast.
                result = CommonPostData.getResponseGet(param[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so touching the list, adapter and spinner here is allowed.
            super.onPostExecute(result);

            try {
                // A null, empty or non-JSON response throws here and jumps to the catch, so no
                // rows are added and "Something went wrong" is shown.
                JSONObject reader = new JSONObject(result);
                // A missing "status" or any value other than "1" adds nothing and shows no
                // message; the list stays as the caller left it.
                if(reader.has("status")) {
                    if (TextUtils.equals(reader.getString("status"), "1")) {

                        JSONArray JsonArray = reader.getJSONArray("bookings");

                        JSONObject JsonData;
                        for (int i = 0; i < JsonArray.length(); i++) {
                            JsonData = JsonArray.getJSONObject(i);

                            BookingsBean customerBookingsBean = new BookingsBean();
                            // Each field is copied only when its key exists, so absent keys leave
                            // the bean's defaults; getString also returns numbers as their text,
                            // e.g. 250 becomes "250".
                            if (JsonData.has("ID")) {
                                customerBookingsBean.setBookingID(JsonData.getString("ID"));
                            }
                            if (JsonData.has("customer_id")) {
                                customerBookingsBean.setCustomer_id(JsonData.getString("customer_id"));
                            }
                            if (JsonData.has("hotel_id")) {
                                customerBookingsBean.setHotel_id(JsonData.getString("hotel_id"));
                            }
                            if (JsonData.has("unique_id")) {
                                customerBookingsBean.setUnique_id(JsonData.getString("unique_id"));
                            }
                            if (JsonData.has("booktype")) {
                                customerBookingsBean.setBooktype(JsonData.getString("booktype"));
                            }
                            if (JsonData.has("perminprice")) {
                                customerBookingsBean.setPerminprice(JsonData.getString("perminprice"));
                            }
                            if (JsonData.has("bookedminutes")) {
                                customerBookingsBean.setBookedminutes(JsonData.getString("bookedminutes"));
                            }
                            if (JsonData.has("totalamount")) {
                                customerBookingsBean.setTotalamount(JsonData.getString("totalamount"));
                            }
                            if (JsonData.has("referalamount")) {
                                customerBookingsBean.setReferalamount(JsonData.getString("referalamount"));
                            }
                            if (JsonData.has("checkintime")) {
                                customerBookingsBean.setCheckintime(JsonData.getString("checkintime"));
                            }
                            if (JsonData.has("checkouttime")) {
                                customerBookingsBean.setCheckouttime(JsonData.getString("checkouttime"));
                            }
                            if (JsonData.has("bookedtime")) {
                                customerBookingsBean.setBookedtime(JsonData.getString("bookedtime"));
                            }
                            if (JsonData.has("bookedstatus")) {
                                customerBookingsBean.setBookedstatus(JsonData.getString("bookedstatus"));
                            }
                            if (JsonData.has("reg_date")) {
                                customerBookingsBean.setReg_date(JsonData.getString("reg_date"));
                            }
                            if (JsonData.has("hotelname")) {
                                customerBookingsBean.setHotelname(JsonData.getString("hotelname"));
                            }
                            if (JsonData.has("name")) {
                                customerBookingsBean.setName(JsonData.getString("name"));
                            }
                            if (JsonData.has("mobile")) {
                                customerBookingsBean.setMobile(JsonData.getString("mobile"));
                            }
                            if (JsonData.has("status")) {
                                customerBookingsBean.setStatus(JsonData.getString("status"));
                            }

                            customerBookingsArrayList.add(customerBookingsBean);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(BookingsListActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
            // An empty result skips the notify; the refresh paths already notified after clearing,
            // so the list still shows as empty.
            if (customerBookingsArrayList.size()>0)
                bookingsListAdapter.notifyDataSetChanged();
            // Reached on success, on empty data and after an exception, so the spinner always
            // stops once a download ends.
            if (swiperefresh != null) {
                swiperefresh.setRefreshing(false);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (Utilities.checkConn(BookingsListActivity.this)) {
            // Old rows are dropped and the adapter told before the new task starts, because
            // getBookings only appends.
            customerBookingsArrayList.clear();
            bookingsListAdapter.notifyDataSetChanged();
            new getBookings().execute("http://hotel-admin.example/admin/services/hotel/hotel-bookings.php?action=hotelbookings" +
                    "&hotel_id="+PreferencesUtility.getStringFromSP(BookingsListActivity.this,"ID"));
        } else {
            Utilities.showNetworkConnectionAlert(BookingsListActivity.this);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with RESULT_OK triggers a reload; every other result is ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            if (Utilities.checkConn(BookingsListActivity.this)) {
                customerBookingsArrayList.clear();
                bookingsListAdapter.notifyDataSetChanged();
                new getBookings().execute("http://hotel-admin.example/admin/services/hotel/hotel-bookings.php?action=hotelbookings" +
                        "&hotel_id="+PreferencesUtility.getStringFromSP(BookingsListActivity.this,"ID"));
            } else {
                Utilities.showNetworkConnectionAlert(BookingsListActivity.this);
            }

        }
    }
}
