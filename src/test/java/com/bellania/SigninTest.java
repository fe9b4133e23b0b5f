/*
 * Walks the sign-in form through its checks in order: an empty email, a malformed email, a short
 * password, and a wrong password. The test then sets the backend password to a value containing &
 * and +, sent percent-encoded, and signs in with it. It checks that the bookings list opens and
 * the hotel's details are stored in preferences.
 */
package com.bellania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SigninTest extends AppTest {
    @Test
    public void signInChecksTheFieldsAndOpensBookings() {
        SigninActivity signin = start(SigninActivity.class);
        click(signin, R.id.login_button);
        assertEquals("You can't leave this empty", error(signin, R.id.email_text_input_layout));

        type(signin, R.id.email_text_input_layout, "seabreeze@hotel");
        click(signin, R.id.login_button);
        assertEquals("Enter valid email", error(signin, R.id.email_text_input_layout));

        type(signin, R.id.email_text_input_layout, "seabreeze@hotel.example");
        // Typing a valid email clears its error at once, before the next click.
        assertNull(error(signin, R.id.email_text_input_layout));
        type(signin, R.id.password_text_input_layout, "breez");
        click(signin, R.id.login_button);
        assertEquals("Password must be more than 6 characters", error(signin, R.id.password_text_input_layout));

        type(signin, R.id.password_text_input_layout, "breeze999");
        click(signin, R.id.login_button);
        waitUntil(() -> "Incorrect password".equals(latestToast()));

        // This request sets hotel 1's password to breeze&123+, with & sent as %26 and + as %2B.
        CommonPostData.getResponsePost("http://hotel-services.example/admin/services/hotel/hotel-registration.php"
                + "?action=updatepassword&hotel_id=1&password=breeze%26123%2B");
        type(signin, R.id.password_text_input_layout, "breeze&123+");
        click(signin, R.id.login_button);
        follow(signin, BookingsListActivity.class);
        assertEquals("1", PreferencesUtility.getStringFromSP(app, "ID"));
        assertEquals("Sea Breeze Hotel", PreferencesUtility.getStringFromSP(app, "hotelname"));
        // The password is stored as typed, not encoded.
        assertEquals("breeze&123+", PreferencesUtility.getStringFromSP(app, "password"));
    }
}
