/*
 * Scans a QR code or barcode with the camera, checks that it belongs to the hotel ID stored in
 * preferences, and fetches the matching booking. The camera starts only once the CAMERA permission
 * is held. onResume requests it, and onRequestPermissionsResult handles the answer under the
 * shared request code 101. handleResult stops the camera, splits the code on dollar signs and runs
 * the booked task, whose onPostExecute fills the bookingsBean field and opens
 * BookingDetailsActivity. Failures show a dialog whose Try again button restarts scanning and
 * whose Cancel button closes the screen.
 */
package com.bellania;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.Result;
import com.bellania.dataobjects.BookingsBean;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONArray;
import org.json.JSONObject;

public class BarcodeScanActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    /**
     * Full-screen scanner view set as the content view; the camera is started and stopped only
     * through it.
     */
    private ZXingScannerView mScannerView;
    /**
     * Single holder for the fetched booking; the booked task writes every field into this one
     * instance before passing it on.
     */
    BookingsBean bookingsBean;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        bookingsBean = new BookingsBean();
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
    }

    /**
     * Registers this activity for scan results each time it returns to the foreground. It starts
     * the camera only when the permission is already held; otherwise the answer arrives in
     * onRequestPermissionsResult.
     */
    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this);
        if (
                ContextCompat.checkSelfPermission(BarcodeScanActivity.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {

            // Request code 101 must match the case in onRequestPermissionsResult, or the camera is
            // never started after the user grants access.
            ActivityCompat.requestPermissions(BarcodeScanActivity.this,
                    new String[]{Manifest.permission.CAMERA},
                    101);
        } else {
            mScannerView.startCamera(); // Start camera on resume
        }
    }

    /**
     * Releases the camera whenever the activity leaves the foreground; onResume starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // Only code 101 is handled; if the permission is denied or the request is cancelled, the
        // camera stays off.
        switch (requestCode) {
            case 101:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // A SecurityException from starting the camera is only logged, and
                        // scanning does not start.
                        mScannerView.startCamera();          // Start camera on resume
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Called with each decoded code. The camera is stopped first so no further scans arrive while
     * the request runs. Scanning resumes through the error dialog's Try again button or the next
     * onResume.
     */
    @Override
    public void handleResult(Result rawResult) {
        Log.v("Contents = ", rawResult.getText());   // Prints scan results
        Log.v("Format = ", rawResult.getBarcodeFormat().toString()); // Prints the scan format (qrcode, pdf417 etc.)
        mScannerView.stopCamera();
        if (rawResult.getText().contains("$")) {
            // The dollar sign is escaped because split takes a regex. For example 12$abc$345 gives
            // parts 12, abc and 345, and 345 is sent as booking_id. Trailing empty parts are
            // dropped, so 12$$ yields one part and is rejected below.
            String[] parts = rawResult.getText().split("\\$");
            String hotelID = parts[0];

            // Accepted only with at least three parts and a first part equal to the hotel ID
            // stored in preferences under ID; parts[1] is not read.
            if (parts.length > 2 && TextUtils.equals(hotelID, PreferencesUtility.getStringFromSP(BarcodeScanActivity.this, "ID"))) {
                if (Utilities.checkConn(BarcodeScanActivity.this)) {
                    // The booking ID is URL-encoded before it is appended to the query string.
                    new booked().execute("http://hotel-api.example/admin/services/hotel/hotel-bookings.php?action=booked&booking_id=" + Uri.encode(parts[2]));
                } else {
                    Utilities.showNetworkConnectionAlert(BarcodeScanActivity.this);
                }
            } else {
                showErrorAlert(BarcodeScanActivity.this, "Invalid scan code. Make sure you are scanning right code");
            }
        } else {
            // Codes without any dollar sign are rejected before splitting.
            showErrorAlert(BarcodeScanActivity.this, "Couldn't scan code. Make sure you are scanning right code");
        }
    }

    /**
     * Fetches the scanned booking with a GET request off the main thread and handles the JSON
     * reply back on the main thread.
     */
    private class booked extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            String response = null;
            try {
                // An exception during the request is logged and null is passed on to
                // onPostExecute.
                response = CommonPostData.getResponseGet(strings[0]);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // A null or malformed reply throws here and ends in the catch, which shows the
                // Something went wrong dialog.
                JSONObject jsonObject = new JSONObject(result);
                // A reply without a status key triggers nothing further, and the camera stays
                // stopped.
                if (jsonObject.has("status")) {
                    String status = jsonObject.getString("status");
                    // Status 1 carries the bookings array; any other status closes the scanner
                    // without a message.
                    if (TextUtils.equals(status, "1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("bookings");
                        // Each element overwrites the same bean, and a key absent from an element
                        // leaves the earlier value in place. An empty array opens nothing and
                        // leaves the camera stopped.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject obj = jsonArray.getJSONObject(i);
                            if (obj.has("ID")) {
                                bookingsBean.setBookingID(obj.getString("ID"));
                            }
                            if (obj.has("customer_id")) {
                                bookingsBean.setCustomer_id(obj.getString("customer_id"));
                            }
                            if (obj.has("hotel_id")) {
                                bookingsBean.setHotel_id(obj.getString("hotel_id"));
                            }
                            if (obj.has("unique_id")) {
                                bookingsBean.setUnique_id(obj.getString("unique_id"));
                            }
                            if (obj.has("booktype")) {
                                bookingsBean.setBooktype(obj.getString("booktype"));
                            }
                            if (obj.has("perminprice")) {
                                bookingsBean.setPerminprice(obj.getString("perminprice"));
                            }
                            if (obj.has("bookedminutes")) {
                                bookingsBean.setBookedminutes(obj.getString("bookedminutes"));
                            }
                            if (obj.has("totalamount")) {
                                bookingsBean.setTotalamount(obj.getString("totalamount"));
                            }
                            if (obj.has("referalamount")) {
                                bookingsBean.setReferalamount(obj.getString("referalamount"));
                            }
                            if (obj.has("checkintime")) {
                                bookingsBean.setCheckintime(obj.getString("checkintime"));
                            }
                            if (obj.has("checkouttime")) {
                                bookingsBean.setCheckouttime(obj.getString("checkouttime"));
                            }
                            if (obj.has("bookedtime")) {
                                bookingsBean.setBookedtime(obj.getString("bookedtime"));
                            }
                            if (obj.has("bookedstatus")) {
                                bookingsBean.setBookedstatus(obj.getString("bookedstatus"));
                            }
                            if (obj.has("reg_date")) {
                                bookingsBean.setReg_date(obj.getString("reg_date"));
                            }
                            if (obj.has("hotelname")) {
                                bookingsBean.setHotelname(obj.getString("hotelname"));
                            }
                            if (obj.has("name")) {
                                bookingsBean.setName(obj.getString("name"));
                            }
                            if (obj.has("mobile")) {
                                bookingsBean.setMobile(obj.getString("mobile"));
                            }

                            // The bean goes to the details screen under the data key, and finish
                            // removes the scanner from the back stack.
                            Intent intent = new Intent(BarcodeScanActivity.this, BookingDetailsActivity.class);
                            intent.putExtra("data", bookingsBean);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showErrorAlert(BarcodeScanActivity.this, "Something went wrong");
            }
        }

        @Override
        protected void onPreExecute() {
        }

    }

    /**
     * Shows a non-cancelable message, so the user must pick a button. Try again re-registers this
     * activity as the result handler and restarts the camera; Cancel closes the screen. Errors
     * while building or showing the dialog are only logged.
     */
    private void showErrorAlert(Context context, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);
            builder.setTitle("");
            builder.setCancelable(false);
            builder.setMessage(message);
            builder.setPositiveButton("Try again", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    mScannerView.setResultHandler(BarcodeScanActivity.this);
                    mScannerView.startCamera();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    BarcodeScanActivity.this.finish();
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
