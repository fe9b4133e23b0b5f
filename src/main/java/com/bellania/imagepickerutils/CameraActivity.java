/*
 * An activity that sets no layout, captures one photo with the system camera and returns its
 * details. onCreate picks a file path from Utilities.PakodiStorageFileDir, stores it in shared
 * preferences and launches ACTION_IMAGE_CAPTURE to write to that file. onActivityResult reloads
 * the path and connects a MediaScannerConnection so the file gets indexed. When the scan
 * completes, getImageProperties reads MediaStore and EXIF data, and the result returns as the
 * "image" extra with RESULT_OK. Missing storage or camera, a launch failure, a cancelled capture
 * or another request code all end with RESULT_CANCELED and no data.
 */
package com.bellania.imagepickerutils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.bellania.Utilities;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class CameraActivity extends Activity {

    /**
     * Request code checked in onActivityResult to recognise the camera's answer.
     */
    private static final int CAMERA_RQ = 585;
    // Preference key under which the pending camera image path is kept
    private static final String KEY_IMAGE_FILE_NAME = "07K11A0585";

    private MediaScannerConnection mediaScannerConnection;
    private String cameraImageFileName;
    /**
     * The scan is chained in two steps: once connected, the stored path is scanned. On completion
     * the connection is closed and the result is built on the UI thread via runOnUiThread before
     * setResult and finish.
     */
    private MediaScannerConnection.MediaScannerConnectionClient mediaScannerConnectionClient = new MediaScannerConnection.MediaScannerConnectionClient() {
        @Override
        public void onScanCompleted(String path, Uri uri) {
            mediaScannerConnection.disconnect();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageProperties imageProperties = getImageProperties();
                    Intent data = new Intent();
                    data.putExtra("image", imageProperties);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }

        @Override
        public void onMediaScannerConnected() {
            mediaScannerConnection.scanFile(cameraImageFileName, "image/*");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        SharedPreferences perferences = PreferenceManager.getDefaultSharedPreferences(this);

        // A null state means a fresh launch, so only then is a new path chosen and the camera
        // started. On recreation the path is read back from preferences instead.
        if (savedInstanceState == null) {
            ImagePicker imagePicker = new ImagePicker(this);
            if (imagePicker.isSdCardAvailabe() && imagePicker.isCameraAvailable()) {
                cameraImageFileName = Utilities.PakodiStorageFileDir(getApplicationContext(), 0);
                SharedPreferences.Editor edit = perferences.edit();
                edit.putString(KEY_IMAGE_FILE_NAME, cameraImageFileName);
                // commit writes synchronously, so the path is stored before the camera app takes
                // the foreground and this instance may be recreated.
                edit.commit();
                startCameraIntent();
            } else {
                sendResult();
            }
        } else {
            // The fallback is the field, which is still null on a newly created instance.
            cameraImageFileName = perferences.getString(KEY_IMAGE_FILE_NAME, cameraImageFileName);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Copies the path from preferences into the outgoing Bundle under the same key, though
        // onCreate reads it back from preferences rather than from the Bundle.
        SharedPreferences perferences = PreferenceManager.getDefaultSharedPreferences(this);
        cameraImageFileName = perferences.getString(KEY_IMAGE_FILE_NAME, cameraImageFileName);
        outState.putString(KEY_IMAGE_FILE_NAME, cameraImageFileName);
        super.onSaveInstanceState(outState);
    }

    private void startCameraIntent() {
        try {
            Uri outputFileUri = Uri.fromFile(new File(cameraImageFileName));
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra("android.intent.extra.screenOrientation", android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // The limit is 1 * 1024 * 1024 = 1048576 bytes.
            cameraIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1 * 1024 * 1024);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            // Any exception, such as ActivityNotFoundException when no camera app answers, ends
            // the activity cancelled.
            startActivityForResult(cameraIntent, CAMERA_RQ);
        } catch (Exception e) {
            sendResult();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == CAMERA_RQ) {
            if (resultCode == RESULT_OK) {
                SharedPreferences perferences = PreferenceManager.getDefaultSharedPreferences(this);
                cameraImageFileName = perferences.getString(KEY_IMAGE_FILE_NAME, cameraImageFileName);
                // connect returns at once, and the flow continues in onMediaScannerConnected and
                // onScanCompleted.
                mediaScannerConnection = new MediaScannerConnection(this, mediaScannerConnectionClient);
                mediaScannerConnection.connect();
            } else {
                try {
                    // Removes the file reserved for a cancelled or failed capture. Any exception
                    // from the delete is ignored, and the result is still cancelled.
                    new File(cameraImageFileName).delete();
                } catch (Exception e) {
                }

                sendResult();
            }
        } else {
            sendResult();
        }
    }

    private void sendResult() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Finds the MediaStore row whose DATA column equals the captured path and copies its fields.
     * Fields the row lacks stay unset. Any exception, including closing a null cursor, falls into
     * the empty catch and returns whatever was filled so far.
     */
    private ImageProperties getImageProperties() {

        ImageProperties imageProperties = new ImageProperties();
        try {
            String selsection = MediaStore.Images.Media.DATA + "=?";
            String[] selargs = {cameraImageFileName};
            Cursor mImageCursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null,
                    selsection,
                    selargs, null);

            // Get Data from Cursor
            if (mImageCursor != null && mImageCursor.moveToFirst()) {
                Calendar calendar = Calendar.getInstance();

                long dateValue = mImageCursor
                        .getLong(mImageCursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));

                // DATE_ADDED is in seconds, hence the *1000. The text is "day month year" without
                // padding, with the month raised by one because Calendar months start at 0, so
                // MONTH 6 is written as 7.
                if (dateValue > 0) {
                    calendar.setTimeInMillis(dateValue * 1000);
                    StringBuilder dateAddedBuilder = new StringBuilder();
                    dateAddedBuilder.append(calendar.get(Calendar.DATE)).append(" ")
                            .append((calendar.get(Calendar.MONTH) + 1)).append(" ")
                            .append(calendar.get(Calendar.YEAR));
                    imageProperties.setDateAdded(dateAddedBuilder.toString());
                }

                dateValue = mImageCursor
                        .getLong(mImageCursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                if (dateValue > 0) {
                    calendar.setTimeInMillis(dateValue * 1000);
                    StringBuilder dateModifiedBuilder = new StringBuilder();
                    dateModifiedBuilder.append(calendar.get(Calendar.DATE)).append(" ")
                            .append((calendar.get(Calendar.MONTH) + 1)).append(" ")
                            .append(calendar.get(Calendar.YEAR));
                    imageProperties.setModifiedDate(dateModifiedBuilder.toString());
                }

                dateValue = mImageCursor
                        .getLong(mImageCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));

                if (dateValue > 0) {
                    // DATE_TAKEN is already in milliseconds, so unlike the two columns above it is
                    // not multiplied.
                    calendar.setTimeInMillis(dateValue);
                    StringBuilder dateTakenBuilder = new StringBuilder();
                    dateTakenBuilder.append(calendar.get(Calendar.DATE)).append(" ")
                            .append((calendar.get(Calendar.MONTH) + 1)).append(" ")
                            .append(calendar.get(Calendar.YEAR));
                    imageProperties.setDateTaken(dateTakenBuilder.toString());
                }

                String dataString = mImageCursor
                        .getString(mImageCursor
                                .getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                if (dataString != null) {
                    imageProperties.setFileName(dataString);
                }

                dataString = mImageCursor
                        .getString(mImageCursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
                if (dataString != null) {
                    try {
                        // Bytes are converted to MB and rounded to two decimals. For example,
                        // 1572864 bytes / 1048576 gives 1.5, formatted as "1.50" and parsed back
                        // to 1.5. Locale.US keeps the decimal point a '.' so parseDouble accepts
                        // it. On a parse error the size stays unset.
                        double sizeInMb = Double.parseDouble(dataString) / (1024 * 1024);
                        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                        sizeInMb = Double.parseDouble(decimalFormat.format(sizeInMb));
                        imageProperties.setSizeInMB(sizeInMb);
                    } catch (Exception e) {
                    }
                }


                dataString = mImageCursor
                        .getString(mImageCursor
                                .getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE));
                if (dataString != null) {
                    imageProperties.setMimeType(dataString);
                }


                dataString = mImageCursor.getString(mImageCursor
                        .getColumnIndex(MediaStore.Images.ImageColumns.TITLE));
                if (dataString != null) {
                    imageProperties.setTitle(dataString);
                }

                // The MediaStore orientation column is the starting value, which the EXIF check
                // below may replace.
                int orientation = mImageCursor.getInt(mImageCursor
                        .getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));

                // An EXIF tag of a 180 or 90 degree rotation overrides the MediaStore orientation.
                // Any other value keeps the MediaStore column value, including a missing tag, which
                // reads as normal.
                ExifInterface exif = new ExifInterface(cameraImageFileName);
                int result = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (result) {
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        orientation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        orientation = 90;
                        break;
                    default:
                }
                imageProperties.setOrientationInDegrees(orientation);

                // The returned path is the DATA value of the matched row, which equals the queried
                // path.
                imageProperties.setPath(mImageCursor
                        .getString(mImageCursor.getColumnIndex(MediaStore.Images.Media.DATA)));
            }
            mImageCursor.close();

        } catch (Exception e) {

        }

        return imageProperties;
    }

}
