/*
 * Shows the splash logo and stores whether the server is reachable, then waits out a one-second
 * countdown before checking for fine and coarse location permission and asking for both if needed.
 * With permission, it reads the last known location once and either opens sign-in or, for a
 * returning user, runs three background requests in a chain: login, hotel profile fetch and
 * push-ID registration. The login reply supplies the hotel ID for the profile fetch, and the
 * profile fields are copied into shared preferences before the bookings list opens. locationData
 * is shared across these steps and passed as the "location" extra to whichever activity starts
 * next.
 */
package com.bellania;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.bellania.dataobjects.LocationData;
import com.bellania.thirdpartyclasses.GPSTracker;

import java.util.Locale;

import org.json.JSONObject;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

public class SplashScreenActivity extends AppCompatActivity {

    private final int SPLASH_DISPLAY_LENGTH = 2000;
    /**
     * Incremented on each countdown tick and once more when the countdown finishes.
     */
    int tickCount = 0;
    /**
     * Starts as an empty LocationData so the "location" extra is never null, even when no last
     * location is known; it is replaced only when a Location arrives.
     */
    private LocationData locationData;
    /**
     * Request code linking requestPermission to the matching case in onRequestPermissionsResult.
     */
    public final int RequestPermissionCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // permitAll turns off StrictMode checks for the main thread, so disk or network work done
        // directly in onCreate, such as the reachability check below, is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        setContentView(R.layout.activity_splash_screen);

        final ImageView imageView = findViewById(R.id.imageView);
        imageView.setBackgroundDrawable(AppCompatResources.getDrawable(this, R.drawable.logo_circle));
        locationData = new LocationData();
        try {
            // If the reachability check throws, nothing is saved, so "network_state" keeps
            // whatever value was stored before.
            PreferencesUtility.saveBooleanToSp(SplashScreenActivity.this, "network_state", new NetworkUtils(this).isServerReachable());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A 1000 ms countdown with 500 ms ticks; location work starts only in onFinish, so the
        // logo stays up for at least one second.
        new CountDownTimer(1000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                tickCount++;
            }

            @Override
            public void onFinish() {
                tickCount++;
                // If both permissions are already held, the location step runs at once; otherwise
                // the flow continues in onRequestPermissionsResult after the system dialog closes.
                if (checkPermission()) {
                    getCurrentLocationInSingleShot(SplashScreenActivity.this);
                } else
                    requestPermission();
            }
        }.start();
    }

    /**
     * Changes the locale on the shared Resources configuration in place, e.g. setLocale("fr");
     * only resources loaded after the call use it, and views already inflated keep their text.
     */
    public void setLocale(String lang) {

        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

    }

    private void requestPermission() {

        ActivityCompat.requestPermissions(SplashScreenActivity.this, new
                String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, RequestPermissionCode);
    }

    /**
     * Returns true only when both fine and coarse location are granted; if either is missing,
     * requestPermission asks for both together.
     */
    public boolean checkPermission() {
        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                ACCESS_FINE_LOCATION);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                ACCESS_COARSE_LOCATION);
        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                SecondPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case RequestPermissionCode:

                // An empty result array, as when the request is interrupted, skips both branches,
                // so the splash stays on screen with nothing further started.
                if (grantResults.length > 0) {
                    boolean FineLocationPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean CoarseLocationPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    // Both grants are required; any denial shows a toast and closes the splash
                    // screen.
                    if (FineLocationPermission && CoarseLocationPermission) {

                        getCurrentLocationInSingleShot(SplashScreenActivity.this);

                    } else {
                        Toast.makeText(SplashScreenActivity.this, "Permission Denied", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
                break;
        }
    }


    /**
     * Fetches one location fix and routes the user from it. GPSTracker.canGetLocation gates the
     * lookup: when it is false, a settings alert is shown and nothing else happens. Otherwise the
     * fused provider's cached last location is requested, and no updates are subscribed. The
     * success callback then chooses between silent login and sign-in. The context parameter is not
     * read; the activity itself is used throughout.
     */
    public void getCurrentLocationInSingleShot(final Context context) {
        GPSTracker gps = new GPSTracker(this);
        if (gps != null && gps.canGetLocation()) {
            FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            // Returns early only when neither permission is held; with just one of them, the
            // location request still goes ahead.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The listener is bound to this activity, so it is dropped if the activity stops
            // before the result arrives.
            fusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {

                    // getLastLocation can deliver null when no fix is cached; locationData then
                    // stays empty but navigation still happens.
                    if (location != null) {
                        locationData = Utilities.getLocation(SplashScreenActivity.this, location.getLatitude(), location.getLongitude());
                    }

                    // A stored hotel ID means the user signed in before, so log in again silently
                    if(!TextUtils.isEmpty(PreferencesUtility.getStringFromSP(SplashScreenActivity.this,"ID"))){
                        // Without a connection, the alert is shown and the flow stops here,
                        // leaving the splash open.
                        if (Utilities.checkConn(SplashScreenActivity.this)) {
                            login login = new login();
                            login.execute("http://hotel-api.example/admin-panel/services/hotel/hotel-registration.php?action=login&email=" + Uri.encode(PreferencesUtility.getStringFromSP(SplashScreenActivity.this,"email")) + "&password=" + Uri.encode(PreferencesUtility.getStringFromSP(SplashScreenActivity.this,"password")));

                        } else {
                            Utilities.showNetworkConnectionAlert(SplashScreenActivity.this);
                        }
                    } else {
                        Intent intent = new Intent(SplashScreenActivity.this, SigninActivity.class);
                        intent.putExtra("location", locationData);
                        startActivity(intent);
                        finish();
                    }
                }
            });


        } else {
            if (gps != null && !gps.canGetLocation()) {
                Utilities.showSettingsAlert(this);
            }

        }


    }

    /**
     * Sends the login request off the UI thread and handles the reply on it. On status "1", it
     * starts the hotel profile fetch with the returned hotelid. Any other status sends the user to
     * sign-in with the server's text.
     */
    private class login extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String responseString = null;
            try {
                // Exceptions are only logged, so a failed request yields null, and parsing null in
                // onPostExecute throws into its catch block.
                responseString = CommonPostData.getResponsePost(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject jObject = new JSONObject(result);
                // A reply without "status" matches no branch, so nothing happens and the splash
                // remains.
                if (jObject.has("status")) {
                    // status is compared as a string, so a numeric 1 in the JSON also matches,
                    // because getString converts it to "1".
                    if (TextUtils.equals(jObject.getString("status"), "1")) {
                        hotel hotel = new hotel();
                        hotel.execute("http://hotel-api.example/admin-panel/services/hotel/hotel-registration.php?action=hotel&hotel_id=" + jObject.getString("hotelid"));
                    } else {
                        // The splash is finished first; the toast still shows the server's "text"
                        // over the sign-in screen.
                        Intent intent = new Intent(SplashScreenActivity.this, SigninActivity.class);
                        intent.putExtra("location", locationData);
                        startActivity(intent);
                        finish();
                        Toast.makeText(SplashScreenActivity.this, jObject.getString("text"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(SplashScreenActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Fetches the hotel profile by ID. On status "1", it copies each known field into shared
     * preferences, starts push-ID registration if a push ID is stored, and opens the bookings list
     * as a fresh task. Any other status returns to sign-in.
     */
    private class hotel extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String responseString = null;
            try {
                // Spaces are replaced before the GET, so an id of "12 a" is sent as "12%20a".
                responseString = CommonPostData.getResponseGet(params[0].replaceAll(" ", "%20"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject jObject = new JSONObject(result);
                if (jObject.has("status")) {
                    if (TextUtils.equals(jObject.getString("status"), "1")) {
                        // The "hotel" value is read as a string and parsed again; this works
                        // whether the field holds a nested object, which getString turns into its
                        // JSON text, or a JSON-encoded string.
                        JSONObject pObject = new JSONObject(jObject.getString("hotel"));
                        // Each key is copied only if present, so a field missing from the reply
                        // keeps any value stored earlier under that key.
                        if (pObject.has("ID")) {
                            PreferencesUtility.saveStringToSp(SplashScreenActivity.this, "ID", pObject.getString("ID"));
                        }
                        if (pObject.has("hotelname")) {
                            PreferencesUtility.saveStringToSp(SplashScreenActivity.this, "hotelname", pObject.getString("hotelname"));
                        }

                        if (pObject.has("name")) {
                            PreferencesUtility.saveStringToSp(SplashScreenActivity.this, "name", pObject.getString("name"));
                        }
                        if (pObject.has("email")) {
                            PreferencesUtility.saveStringToSp(SplashScreenActivity.this, "email", pObject.getString("email"));
                        }

                        if (pObject.has("mobile")) {
                            PreferencesUtility.saveStringToSp(SplashScreenActivity.this, "mobile", pObject.getString("mobile"));
                        }
                        if (pObject.has("noofrooms")) {
                            PreferencesUtility.saveStringToSp(SplashScreenActivity.this, "noofrooms", pObject.getString("noofrooms"));
                        }

                        if (pObject.has("price")) {
                            PreferencesUtility.saveStringToSp(SplashScreenActivity.this, "price", pObject.getString("price"));
                        }
                        if (pObject.has("aminities")) {
                            PreferencesUtility.saveStringToSp(SplashScreenActivity.this, "aminities", pObject.getString("aminities"));
                        }
                        if (pObject.has("category")) {
                            PreferencesUtility.saveStringToSp(SplashScreenActivity.this, "category", pObject.getString("category"));
                        }

                        if (pObject.has("address")) {
                            PreferencesUtility.saveStringToSp(SplashScreenActivity.this, "address", pObject.getString("address"));
                        }
                        if (pObject.has("description")) {
                            PreferencesUtility.saveStringToSp(SplashScreenActivity.this, "description", pObject.getString("description"));
                        }
                        if (pObject.has("offerprice")) {
                            PreferencesUtility.saveStringToSp(SplashScreenActivity.this, "offerprice", pObject.getString("offerprice"));
                        }

                        if (pObject.has("openstatus")) {
                            PreferencesUtility.saveStringToSp(SplashScreenActivity.this, "openstatus", pObject.getString("openstatus"));
                        }
                        if (pObject.has("review")) {
                            PreferencesUtility.saveStringToSp(SplashScreenActivity.this, "review", pObject.getString("review"));
                        }
                        if (pObject.has("reviewcount")) {
                            PreferencesUtility.saveStringToSp(SplashScreenActivity.this, "reviewcount", pObject.getString("reviewcount"));
                        }
                        // Registration runs only when a push ID is stored, and navigation does not
                        // wait for it; the task finishes on its own after the splash closes.
                        if(!TextUtils.isEmpty(PreferencesUtility.getStringFromSP(SplashScreenActivity.this, "push_id"))){
                            hotelpushid hotelpushid = new hotelpushid();
                            // Uses the ID just saved above, or the previously stored one if the
                            // reply had no ID.
                            hotelpushid.execute("http://hotel-api.example/admin-panel/services/hotel/hotel-registration.php?action=hotelpushid&hotel_id=" + PreferencesUtility.getStringFromSP(SplashScreenActivity.this, "ID") + "&push_id=" + PreferencesUtility.getStringFromSP(SplashScreenActivity.this, "push_id"));

                        }

                        Intent intent = new Intent(SplashScreenActivity.this, BookingsListActivity.class);
                        // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from
                        // the bookings list cannot return to the splash or sign-in.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("location", locationData);
                        startActivity(intent);
                        finish();

                    } else {
                        Intent intent = new Intent(SplashScreenActivity.this, SigninActivity.class);
                        intent.putExtra("location", locationData);
                        startActivity(intent);
                        finish();
                        Toast.makeText(SplashScreenActivity.this, jObject.getString("text"), Toast.LENGTH_SHORT).show();

                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(SplashScreenActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Sends the stored push ID for this hotel. Whatever the reply, no screen or stored value
     * changes, and errors are only logged, with no toast.
     */
    private class hotelpushid extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String responseString = null;
            try {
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
                JSONObject jObject = new JSONObject(result);
                if (jObject.has("status")) {
                    TextUtils.equals(jObject.getString("status"), "1");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
