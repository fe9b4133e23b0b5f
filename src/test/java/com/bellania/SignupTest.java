/*
 * Tests the two-step hotel registration. Step 1 validates the owner and hotel fields, then passes
 * a HotelBean to step 2 in the "hotel" extra. Step 2 requires at least one facility and one image
 * and resolves the location from suggestions. Submitting it registers the hotel and opens the
 * bookings list. The stored hotel and its images are confirmed through backend requests.
 */
package com.bellania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.bellania.dataobjects.HotelBean;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class SignupTest extends AppTest {

    private SignupActivity openSignup() {
        SigninActivity signin = start(SigninActivity.class);
        click(signin, R.id.signup_here_text);
        return follow(signin, SignupActivity.class);
    }

    /**
     * Fills every step 1 field with valid values; tests then overwrite single fields to trigger
     * each error.
     */
    private void fillStep1(SignupActivity signup) {
        type(signup, R.id.hotel_name_text_input_layout, "Lake View Residency");
        type(signup, R.id.hotel_desc_text_input_layout, "Backwater cottages & boats");
        type(signup, R.id.name_text_input_layout, "Leela George");
        type(signup, R.id.mobile_text_input_layout, "9447012345");
        type(signup, R.id.email_text_input_layout, "lakeview@hotel.example");
        type(signup, R.id.agent_password_text_input_layout, "lake1234");
    }

    @Test
    public void step1ChecksTheFieldsAndHandsTheHotelToStep2() {
        SignupActivity signup = openSignup();
        click(signup, R.id.login_button);
        // With everything empty, the error appears on the hotel name field.
        assertEquals("You can't leave this empty", error(signup, R.id.hotel_name_text_input_layout));

        fillStep1(signup);
        type(signup, R.id.mobile_text_input_layout, "94470");
        click(signup, R.id.login_button);
        assertEquals("Not Valid Phone Number", error(signup, R.id.mobile_text_input_layout));

        type(signup, R.id.mobile_text_input_layout, "9447012345");
        type(signup, R.id.agent_password_text_input_layout, "lake");
        click(signup, R.id.login_button);
        assertEquals("Password must be more than 6 characters", error(signup, R.id.agent_password_text_input_layout));

        type(signup, R.id.agent_password_text_input_layout, "lake1234");
        click(signup, R.id.login_button);
        Signup2Activity step2 = follow(signup, Signup2Activity.class);
        // The hotel travels to step 2 as a Serializable extra, not as separate strings.
        HotelBean hotel = (HotelBean) step2.getIntent().getSerializableExtra("hotel");
        assertEquals("Lake View Residency", hotel.getHotelname());
        assertEquals("lakeview@hotel.example", hotel.getEmail());
    }

    @Test
    public void step2RegistersTheHotelWithItsImagesAndOpensBookings() throws Exception {
        SignupActivity signup = openSignup();
        fillStep1(signup);
        click(signup, R.id.login_button);
        Signup2Activity step2 = follow(signup, Signup2Activity.class);

        RecyclerView facilities = step2.findViewById(R.id.facilities_recycleview);
        waitUntil(() -> facilities.getAdapter().getItemCount() == 4);
        type(step2, R.id.no_rooms_text_input_layout, "12");
        type(step2, R.id.amount_text_input_layout, "2500");
        type(step2, R.id.offer_amount_text_input_layout, "2100");
        ((AppCompatSpinner) step2.findViewById(R.id.cate_spinner)).setSelection(1);
        click(step2, R.id.go_button);
        // The facility check comes before the image check, so the toasts appear in this order.
        assertEquals("Select at least one facility", latestToast());

        // Measuring and laying out the list makes it create view holders; without a layout,
        // findViewHolderForAdapterPosition has none to return.
        facilities.measure(0, 0);
        facilities.layout(0, 0, 1000, 1000);
        assertTrue(facilities.findViewHolderForAdapterPosition(1).itemView.performClick());
        click(step2, R.id.go_button);
        assertEquals("Add at least one image", latestToast());

        AppCompatAutoCompleteTextView location = step2.findViewById(R.id.hotel_location);
        // The first suggestion has no address; choosing the kumarakom suggestion afterwards
        // replaces it with a full address and the latitude checked below.
        location.setText("jetty"); // a place with no address, which the geocoder does not know either
        waitUntil(() -> location.getAdapter().getCount() == 1);
        location.getOnItemClickListener().onItemClick(null, null, 0, 0);
        location.setText("kumarakom");
        waitUntil(() -> location.getAdapter().getCount() == 1);
        location.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("4 Lake Street, Vembanad, Kumarakom, Kerala 686563, India", location.getText().toString());

        pickFromGallery(step2);
        takePhoto(step2);
        GridView grid = step2.findViewById(R.id.images_gridview);
        assertEquals(2, grid.getAdapter().getCount());
        // Removing position 0 drops the gallery image, and a second gallery pick brings the count
        // back to two.
        assertTrue(grid.getAdapter().getView(0, null, grid).findViewById(R.id.imb_close).performClick());
        assertEquals(1, grid.getAdapter().getCount());
        pickFromGallery(step2);

        click(step2, R.id.go_button);
        follow(step2, BookingsListActivity.class);
        // The new hotel is given id 2, and its name is saved to preferences on success.
        String id = PreferencesUtility.getStringFromSP(app, "ID");
        assertEquals("2", id);
        assertEquals("Lake View Residency", PreferencesUtility.getStringFromSP(app, "hotelname"));
        JSONObject hotel = ask("http://hotels.example/admin/services/hotel/hotel-registration.php?action=hotel&hotel_id=2").getJSONObject("hotel");
        assertEquals("2", hotel.getString("aminities"));
        assertEquals("Standard", hotel.getString("category"));
        assertEquals(9.6175, hotel.getDouble("latitude"), 1e-6);
        assertEquals("Backwater cottages & boats", hotel.getString("description"));
        JSONArray images = ask("http://hotels.example/admin/services/hotel/hotel-registration.php?action=get_images&hotel_id=2")
                .getJSONArray("image");
        assertEquals(2, images.length());
        // The two uploaded images must be stored under different names.
        assertNotEquals(images.getJSONObject(0).getString("image"), images.getJSONObject(1).getString("image"));
    }
}
