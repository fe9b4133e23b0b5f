/*
 * Drives two drawer actions from the bookings screen of a hotel that is already signed in. The
 * password test walks the form's checks one at a time and then changes the password. It confirms
 * the old password no longer signs in and the next launch signs in with the new one. The log-out
 * test checks that the saved ID is removed and that the next launch lands on sign-in.
 */
package com.bellania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;

import org.json.JSONObject;
import org.junit.Test;

public class AccountTest extends AppTest {

    private static void openDrawerItem(BookingsListActivity bookings, int id) {
        NavigationView navigation = bookings.findViewById(R.id.nav_view);
        // performIdentifierAction returns false when no enabled item has this id, so a missing
        // drawer entry fails the test here.
        assertTrue(navigation.getMenu().performIdentifierAction(id, 0));
    }

    @Test
    public void changePasswordChecksItStoresItAndStartSignsInWithIt() throws Exception {
        BookingsListActivity bookings = startSignedIn();
        openDrawerItem(bookings, R.id.change_password);
        ChangePasswordActivity change = follow(bookings, ChangePasswordActivity.class);

        type(change, R.id.old_password_edittext, "breeze999");
        type(change, R.id.new_password_edittext, "harbour77");
        type(change, R.id.confirm_new_edittext, "harbour77");
        click(change, R.id.change_button);
        assertEquals("Old Password is not match!", latestDialogMessage());

        type(change, R.id.old_password_edittext, "breeze123");
        // Fields keep their text between steps, so here the old password is right and only the
        // confirmation differs from the new one.
        type(change, R.id.confirm_new_edittext, "harbour78");
        click(change, R.id.change_button);
        assertEquals("Password and Confirm password is not match!", latestDialogMessage());

        type(change, R.id.new_password_edittext, "breeze123");
        type(change, R.id.confirm_new_edittext, "breeze123");
        click(change, R.id.change_button);
        // The expected message ends with a space and must match the app's text exactly.
        assertEquals("The new password has to be different from the previous one. ", latestDialogMessage());

        // The '&' would split a query parameter if sent unencoded, so this step also checks that
        // the password reaches the backend whole.
        type(change, R.id.new_password_edittext, "harbour&77");
        type(change, R.id.confirm_new_edittext, "harbour&77");
        click(change, R.id.change_button);
        SplashScreenActivity splash = follow(change, SplashScreenActivity.class);
        assertEquals("Incorrect password", new JSONObject(CommonPostData.getResponsePost("http://hotel-api.example/admin-panel/services/hotel/hotel-registration.php"
                + "?action=login&email=seabreeze@hotel.example&password=breeze123")).getString("text"));
        // Reaching the bookings screen after the splash shows the launch signed in with the saved
        // new password.
        afterSplash(splash, BookingsListActivity.class);
        assertEquals("harbour&77", PreferencesUtility.getStringFromSP(app, "password"));
    }

    @Test
    public void logOutClearsThePreferencesAndStartOpensSignIn() {
        BookingsListActivity bookings = startSignedIn();
        openDrawerItem(bookings, R.id.nav_logout);
        // getStringFromSP gives "" for a missing key, so this shows the ID was cleared.
        assertEquals("", PreferencesUtility.getStringFromSP(app, "ID"));
        afterSplash(follow(bookings, SplashScreenActivity.class), SigninActivity.class);
    }
}
