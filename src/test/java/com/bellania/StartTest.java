/*
 * Drives the app's start on a Robolectric device, mostly through the inherited start helper given
 * the screen each test expects. Tests first set shared preferences, location providers or
 * permissions, then check that screen, the refreshed hotel fields or the latest toast.
 */
package com.bellania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {
    @Test
    public void startWithoutSavedHotelOpensSignIn() {
        SigninActivity signin = start(SigninActivity.class);
        assertTrue(signin.findViewById(R.id.login_button).isShown());
    }

    @Test
    public void startOnADeviceWithNoKnownLocationStillOpensSignIn() {
        LocationManager locations = app.getSystemService(LocationManager.class);
        // Every provider reports no last location, so the start has to get past a null location.
        // The test passes if start still reaches sign-in without failing.
        for (String provider : locations.getAllProviders()) {
            shadowOf(locations).setLastKnownLocation(provider, null);
        }
        start(SigninActivity.class);
    }

    @Test
    public void startWithSavedHotelSignsInSilentlyAndRefreshesTheHotel() {
        // A stale saved name makes the assertion show that the start overwrote it rather than
        // keeping the saved value.
        PreferencesUtility.saveStringToSp(app, "hotelname", "Old name");
        startSignedIn();
        assertEquals("Sea Breeze Hotel", PreferencesUtility.getStringFromSP(app, "hotelname"));
        assertEquals("4.0", PreferencesUtility.getStringFromSP(app, "review"));
        assertEquals("3", PreferencesUtility.getStringFromSP(app, "reviewcount"));
    }

    @Test
    public void startWithARefusedSavedPasswordOpensSignInWithTheServersText() {
        // A saved ID and email whose saved password the backend refuses. The start must fall back
        // to sign-in and toast the server's text.
        PreferencesUtility.saveStringToSp(app, "ID", "1");
        PreferencesUtility.saveStringToSp(app, "email", "seabreeze@hotel.example");
        PreferencesUtility.saveStringToSp(app, "password", "changed-elsewhere");
        start(SigninActivity.class);
        assertEquals("Incorrect password", latestToast());
    }

    @Test
    public void deniedLocationPermissionEndsTheStart() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Advances the main looper two seconds so work the splash screen posts within that time
        // runs before the permission request is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric does not answer permission requests on its own, so the denial is delivered
        // by hand, with request code 1.
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", latestToast());
        assertTrue(splash.isFinishing());
    }
}
