/*
 * Tests the hotel profile screen that opens from the drawer header, its reviews list, and the
 * update form. The update test covers validation, location lookup, adding and removing images, the
 * password check, and the save with its reload. Assertions read views after waiting for
 * asynchronous loads. Saved data is confirmed through backend requests and stored preferences.
 */
package com.bellania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.location.places.ui.PlacePickerActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends AppTest {

    private MainActivity openProfile() {
        BookingsListActivity bookings = startSignedIn();
        assertTrue(((NavigationView) bookings.findViewById(R.id.nav_view)).getHeaderView(0).performClick());
        return follow(bookings, MainActivity.class);
    }

    /**
     * The adapter builds a fresh cell with no view to recycle, so the cell reflects adapter data
     * even for positions the grid has not laid out.
     */
    private static View gridCell(UpdateHotelActivity update, int position) {
        GridView grid = update.findViewById(R.id.images_gridview);
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void profileShowsTheHotelItsFacilitiesAndImagesAndZoomsAnImage() {
        MainActivity main = openProfile();
        assertEquals("Sea Breeze Hotel", text(main, R.id.hotelname_text_view));
        assertEquals("Rs 3500 /-", text(main, R.id.hotelamount_text_view));
        assertEquals("Rs 2999 /-", text(main, R.id.hotel_offeramount_text_view));
        // The rating is a float, so it is compared within a 0.01 tolerance.
        assertEquals(4.0f, ((AppCompatRatingBar) main.findViewById(R.id.rating_bar)).getRating(), 0.01f);
        assertEquals("3 ratings", text(main, R.id.rating_count_textview));

        RecyclerView facilities = main.findViewById(R.id.facilities_recycleview);
        waitUntil(() -> facilities.getAdapter().getItemCount() == 2);
        assertEquals("Wi-Fi", text(row(facilities, 0), R.id.facility_textview));
        assertEquals("Parking", text(row(facilities, 1), R.id.facility_textview));
        // Facility icons load after the rows exist, so the test waits separately for a drawable.
        waitUntil(() -> ((ImageView) row(facilities, 0).findViewById(R.id.facility_imageview)).getDrawable() != null);

        ViewPager pager = main.findViewById(R.id.images_viewpager);
        // The test needs both the adapter count and an attached page view, because the click below
        // acts on pager child 0.
        waitUntil(() -> pager.getAdapter().getCount() == 2 && pager.getChildCount() > 0);
        // The counter reads current/total with the current page counted from one.
        waitUntil(() -> "1/2".equals(text(main, R.id.images_count_text)));
        View count = main.findViewById(R.id.images_count_text), fab = main.findViewById(R.id.fab);
        Rect countRect = new Rect(), fabRect = new Rect();
        assertTrue(count.getGlobalVisibleRect(countRect) && fab.getGlobalVisibleRect(fabRect));
        // The counter must not overlap the floating button: it ends either left of the button or
        // above it.
        assertTrue(countRect.right <= fabRect.left || countRect.bottom <= fabRect.top);
        assertShowsWord(fab);
        assertTrue(pager.getChildAt(0).performClick());
        SingleImageZoomActivity zoom = follow(main, SingleImageZoomActivity.class);
        // The zoom screen receives the image URL in the "data" extra.
        assertTrue(zoom.getIntent().getStringExtra("data").endsWith("/admin/uploads/hotel-1-front.png"));
        waitUntil(() -> ((ImageView) zoom.findViewById(R.id.full_bottle_image)).getDrawable() != null);
    }

    @Test
    public void reviewsShowAsCards() {
        MainActivity main = openProfile();
        click(main, R.id.reviews_textview);
        ReviewsListActivity reviews = follow(main, ReviewsListActivity.class);
        RecyclerView list = reviews.findViewById(R.id.reviews_recycleview);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        View first = row(list, 0);
        assertEquals("05 Nov 2026", text(first, R.id.review_day_textview) + " " + text(first, R.id.review_month_textview)
                + " " + text(first, R.id.review_year_textview));
        assertEquals("Meera Nair", text(first, R.id.customer_name_textview));
        assertEquals("Lovely view and friendly staff", text(first, R.id.customer_comment_textview));
        assertEquals("5", text(first, R.id.rating_textview));
    }

    @Test
    public void updateSavesTheFormUploadsAddedImagesDeletesRemovedOnesAndTheProfileReloads() throws Exception {
        MainActivity main = openProfile();
        click(main, R.id.fab);
        UpdateHotelActivity update = follow(main, UpdateHotelActivity.class);
        GridView grid = update.findViewById(R.id.images_gridview);
        waitUntil(() -> grid.getAdapter().getCount() == 2
                && ((RecyclerView) update.findViewById(R.id.facilities_recycleview)).getAdapter().getItemCount() == 4);
        // The adapter count can be reached before the grid lays out its cells, and child 1 is read
        // next.
        waitUntil(() -> grid.getChildCount() == 2);
        assertShowsWord(grid.getChildAt(1).findViewById(R.id.imb_close));
        assertEquals("Sea Breeze Hotel", ((android.support.design.widget.TextInputLayout) update.findViewById(R.id.hotel_name_text_input_layout))
                .getEditText().getText().toString());
        assertEquals("Deluxe", ((AppCompatSpinner) update.findViewById(R.id.cate_spinner)).getSelectedItem().toString());

        // A five-digit mobile number is refused with an error on its field before any request is
        // made.
        type(update, R.id.mobile_text_input_layout, "12345");
        click(update, R.id.login_button);
        assertEquals("Not Valid Phone Number", error(update, R.id.mobile_text_input_layout));
        type(update, R.id.mobile_text_input_layout, "9876500000");
        type(update, R.id.hotel_name_text_input_layout, "Sea Breeze Grand");

        AutoCompleteTextView location = update.findViewById(R.id.hotel_location);
        location.setText("jetty"); // a place with no address, which the geocoder does not know either
        waitUntil(() -> location.getAdapter().getCount() == 1);
        // The suggestion listener is called directly with null views and position 0, so the
        // handler must not depend on its view arguments.
        location.getOnItemClickListener().onItemClick(null, null, 0, 0);
        click(update, R.id.pic_loc_button);
        PlacePickerActivity picker = follow(update, PlacePickerActivity.class);
        ListView places = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // The place picker's third entry overrides the earlier suggestion; its name and address
        // are shown joined by " ,".
        assertTrue(places.performItemClick(null, 2, 0));
        returnResult(update, picker);
        assertEquals("MG Road Inn ,21 MG Road, Indiranagar, Bengaluru, Karnataka 560038, India", text(update, R.id.hotel_location));

        takePhoto(update);
        pickFromGallery(update);
        // The grid started with two server images; takePhoto and pickFromGallery added one each,
        // giving four.
        assertEquals(4, grid.getAdapter().getCount());
        assertTrue(gridCell(update, 3).findViewById(R.id.im_previewimage).performClick());
        SingleImageZoomActivity zoom = follow(update, SingleImageZoomActivity.class);
        assertNotNull(Utilities.selectedBitmap);
        // assertSame shows the zoom screen displays the very Bitmap held in
        // Utilities.selectedBitmap, not a decoded copy.
        assertSame(Utilities.selectedBitmap, ((BitmapDrawable) ((ImageView) zoom.findViewById(R.id.full_bottle_image)).getDrawable()).getBitmap());

        // Removing position 0 shifts the rest down, so the former position 3, the gallery image,
        // is now position 2. The second server image and the taken photo remain.
        assertTrue(gridCell(update, 0).findViewById(R.id.imb_close).performClick());
        assertTrue(gridCell(update, 2).findViewById(R.id.imb_close).performClick());
        assertEquals(2, grid.getAdapter().getCount());
        // Changing the stored password makes the save fail with Incorrect password, and the
        // progress dialog must be dismissed after the failure.
        PreferencesUtility.saveStringToSp(app, "password", "changed-elsewhere");
        click(update, R.id.login_button);
        waitUntil(() -> "Incorrect password".equals(latestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        PreferencesUtility.saveStringToSp(app, "password", "breeze123");
        click(update, R.id.login_button);
        waitUntil(update::isFinishing);
        // Passing the update screen's result back to the profile triggers the reload awaited
        // below.
        returnResult(main, update);
        waitUntil(() -> "Sea Breeze Grand".equals(text(main, R.id.hotelname_text_view)));
        assertEquals("9876500000", PreferencesUtility.getStringFromSP(app, "mobile"));
        // The latitude saved on the backend comes from the place picked in the picker.
        assertEquals(12.9719, ask("http://hotelapp.example/admin-panel/services/hotel/hotel-registration.php?action=hotel&hotel_id=1")
                .getJSONObject("hotel").getDouble("latitude"), 1e-6);
        JSONArray images = ask("http://hotelapp.example/admin-panel/services/hotel/hotel-registration.php?action=get_images&hotel_id=1")
                .getJSONArray("image");
        assertEquals(2, images.length());
        // After the removals, the backend lists two images, the first with ID 2, which is the
        // server image kept in the grid.
        assertEquals("2", images.getJSONObject(0).getString("ID"));
        ViewPager pager = main.findViewById(R.id.images_viewpager);
        waitUntil(() -> pager.getAdapter().getCount() == 2);
    }
}
