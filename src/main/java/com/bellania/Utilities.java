/*
 * Static helpers that the screens call directly. fileCounter is the only shared state, read and
 * advanced under the class lock by PakodiStorageFileDir, apart from the public selectedBitmap
 * field. The alert helpers build dialogs with R.style.DialogTheme, so they need a Context that can
 * show a window. PakodiStorageFileDir produces a fresh image path, and
 * compressImageAndGetByteArray reads an image file back as downscaled Base64 JPEG text.
 */
package com.bellania;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Patterns;

import com.bellania.dataobjects.LocationData;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers shared by the screens: connectivity, alerts, input checks, location and image files.
 */
public class Utilities {

    /** A local image handed to SingleImageZoomActivity, which has no URL for it. */
    public static Bitmap selectedBitmap;

    /**
     * Upper bound on the longer side after sampling. Sampling halves both sides each step, so an
     * image larger than this ends up between just over half of it and this value: a 2100-pixel
     * side gives 2100/4 = 525.
     */
    private static final int MAX_IMAGE_SIDE = 1024;
    /**
     * Appended to each generated name so that two calls in the same second still differ; it
     * restarts at zero with the process, and then the timestamp alone keeps names apart.
     */
    private static int fileCounter = 0;

    public static boolean checkConn(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showNetworkConnectionAlert(Context context) {
        showErrorAlert(context, "No internet connection. Check your network and try again.");
    }

    public static void showErrorAlert(Context context, String message) {
        new AlertDialog.Builder(context, R.style.DialogTheme)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /** Offers the location settings when the device's location is switched off. */
    public static void showSettingsAlert(final Context context) {
        new AlertDialog.Builder(context, R.style.DialogTheme)
                .setTitle("Location is off")
                .setMessage("Location is not enabled. Do you want to go to the settings?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    public static boolean isValidMail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Ten to thirteen digits, with an optional leading '+'. */
    public static boolean isValidMobile(String mobile) {
        // For example, "+911234567890" (12 digits) matches, a number with a space fails, and 14
        // digits fail; the whole string must match, not a part of it.
        return mobile.matches("\\+?[0-9]{10,13}");
    }

    /** month is 1 for January to 12 for December. */
    public static String getMonthName(int month) {
        // For example, 3 gives index 2, "Mar". The English locale is fixed, so names do not follow
        // the device language; 0 throws ArrayIndexOutOfBoundsException.
        return new DateFormatSymbols(Locale.ENGLISH).getShortMonths()[month - 1];
    }

    /** The place at these coordinates, with its address where the geocoder knows it. */
    public static LocationData getLocation(Context context, double latitude, double longitude) {
        LocationData locationData = new LocationData();
        locationData.setLatitude(latitude);
        locationData.setLongitude(longitude);
        try {
            // getFromLocation blocks until the lookup ends. Any exception, such as no geocoder
            // service or no network, leaves the address unset while the coordinates set above are
            // still returned.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                locationData.setAddress(addresses.get(0).getAddressLine(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locationData;
    }

    /** The square of about radiusInMeters on every side of center. */
    public static LatLngBounds toBounds(LatLng center, double radiusInMeters) {
        // 111320 metres is about one degree of latitude, so 1000 m gives about 0.00898 degrees.
        double latDelta = radiusInMeters / 111320d;
        // A degree of longitude shrinks with cos(latitude): at latitude 60 the cosine is 0.5, so
        // 1000 m gives about 0.01797 degrees, twice the latitude span.
        double lngDelta = radiusInMeters / (111320d * Math.cos(Math.toRadians(center.latitude)));
        return new LatLngBounds(new LatLng(center.latitude - latDelta, center.longitude - lngDelta),
                new LatLng(center.latitude + latDelta, center.longitude + lngDelta));
    }

    /** A new, unused path for an image file in the app's pictures folder. */
    public static synchronized String PakodiStorageFileDir(Context context, int type) {
        // Uses app-specific external storage and falls back to the internal files folder when
        // external storage gives null.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // Creates the folder on first use; when it already exists nothing changes.
        dir.mkdirs();
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // The name joins IMG_, a timestamp to the second, type and the counter; for example, type
        // 2 with counter 5 gives IMG_<stamp>_2_5.jpg.
        return new File(dir, "IMG_" + stamp + "_" + type + "_" + (fileCounter++) + ".jpg").getAbsolutePath();
    }

    /** Scales the image down to at most MAX_IMAGE_SIDE pixels a side, compresses it as JPEG and returns it in Base64. */
    public static String compressImageAndGetByteArray(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode fills only options.outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // For example, a 4000×3000 image: 4000/1 and 4000/2 = 2000 are both over 1024, and 4000/4
        // = 1000 is not, so the sample size is 4 and the decoded image is about 1000×750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_IMAGE_SIDE) {
            options.inSampleSize *= 2;
        }
        // The second decode now reads real pixels at the chosen sample size.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
        // NO_WRAP keeps the Base64 text on one line, without inserted line breaks.
        return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
    }
}
