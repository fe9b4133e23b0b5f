package com.bellania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellania.imagepickerutils.CameraActivity;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;

import hotelbackend.HotelBackend;

import java.awt.image.BufferedImage;
import java.io.File;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Runs each test against a fresh backend stand-in, on a device that granted location and knows where it is. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected HotelBackend backend;
    protected Application app;

    @Before
    public void startDevice() throws Exception {
        backend = HotelBackend.start();
        app = RuntimeEnvironment.getApplication();
        // The device installs the manifest's content providers (Picasso's) when the app starts.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(9.9658);
        location.setLongitude(76.2421);
        location.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper and the clock, with the background threads of AsyncTask, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Waits for the activity to start the expected one, then starts that one as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(next[0].toString(), next[0].getComponent());
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /** The launcher, run until it opens its next screen. */
    public static <T extends Activity> T start(Class<T> expected) {
        return afterSplash(Robolectric.buildActivity(SplashScreenActivity.class).setup().get(), expected);
    }

    public static <T extends Activity> T afterSplash(SplashScreenActivity splash, Class<T> expected) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return follow(splash, expected);
    }

    /** Start on a device where the sample hotel signed in before. */
    public BookingsListActivity startSignedIn() {
        PreferencesUtility.saveStringToSp(app, "ID", "1");
        PreferencesUtility.saveStringToSp(app, "email", "seabreeze@hotel.example");
        PreferencesUtility.saveStringToSp(app, "password", "breeze123");
        BookingsListActivity bookings = start(BookingsListActivity.class);
        waitUntil(() -> ((RecyclerView) bookings.findViewById(R.id.blogs_recycleview)).getAdapter().getItemCount() == 3);
        return bookings;
    }

    /** The view of a list's row, laid out as the screen would. */
    public static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Hands the finished activity's result back to the one that started it. */
    public static void returnResult(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Opens the add-image dialog of a hotel form and taps its camera or gallery choice. */
    public static void chooseImageFrom(Activity form, int choice) {
        click(form, R.id.add_image_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertShowsWord(dialog.findViewById(R.id.dialog_camera_image));
        assertShowsWord(dialog.findViewById(R.id.dialog_gallery_image));
        assertTrue(dialog.findViewById(choice).performClick());
    }

    /** An image-only control shows, and its placeholder carries a word: a second colour inside its shape. */
    public static void assertShowsWord(View control) {
        assertTrue(control.isShown());
        Bitmap mark = ((BitmapDrawable) ((ImageView) control).getDrawable()).getBitmap();
        Set<Integer> colours = new HashSet<>();
        for (int x = 0; x < mark.getWidth(); x++) {
            int pixel = mark.getPixel(x, mark.getHeight() / 2);
            if (Color.alpha(pixel) == 255) colours.add(pixel);
        }
        assertTrue(colours.size() > 1);
    }

    /** The gallery: a picture in the device's pictures folder, picked in the album picker. */
    public static void pickFromGallery(Activity form) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", new File(pictures, "lake.jpg"));
        chooseImageFrom(form, R.id.dialog_gallery_image);
        AlbumSelectActivity album = follow(form, AlbumSelectActivity.class);
        ViewGroup layout = (ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) layout.getChildAt(1)).performItemClick(null, 0, 0);
        assertTrue(layout.getChildAt(0).performClick());
        returnResult(form, album);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The camera: the camera app writes a JPEG photo where CameraActivity asked, and the media store records it. */
    public static void takePhoto(Activity form) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        chooseImageFrom(form, R.id.dialog_camera_image);
        CameraActivity camera = follow(form, CameraActivity.class);
        Intent capture = shadowOf(camera).getNextStartedActivity();
        File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        BufferedImage noise = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 120; y++) noise.setRGB(x, y, random.nextInt());
        }
        ImageIO.write(noise, "jpg", photo);
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a device whose decimal separator is a comma
        try {
            shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
            waitUntil(camera::isFinishing);
        } finally {
            Locale.setDefault(locale);
        }
        // The media store keeps the dates added and modified in seconds, the date taken in milliseconds.
        Object properties = shadowOf(camera).getResultIntent().getParcelableExtra("image");
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(photo.lastModified());
        String date = day.get(Calendar.DATE) + " " + (day.get(Calendar.MONTH) + 1) + " " + day.get(Calendar.YEAR);
        for (String field : new String[]{"dateAdded", "modifiedDate", "dateTaken"}) {
            assertEquals(date, ReflectionHelpers.getField(properties, field));
        }
        assertEquals(Math.round(photo.length() / 10485.76) / 100.0, (double) ReflectionHelpers.getField(properties, "sizeInMB"), 1e-9);
        returnResult(form, camera);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Types into an EditText, or into the edit text of a TextInputLayout. */
    public static void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        EditText editText = view instanceof TextInputLayout ? ((TextInputLayout) view).getEditText() : (EditText) view;
        editText.setText(text);
    }

    public static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button of the latest dialog shown. */
    public static void press(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : ((android.app.AlertDialog) dialog).getButton(which);
        assertTrue(button.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String error(Activity activity, int id) {
        CharSequence error = ((TextInputLayout) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String latestDialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Asks the backend stand-in through the app's own HTTP code. */
    public static JSONObject ask(String url) throws JSONException {
        return new JSONObject(CommonPostData.getResponseGet(url));
    }
}
