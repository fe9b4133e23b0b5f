package com.bellania;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

/**
 * The app's start on this machine (README): Robolectric is the device, the backend stand-in the
 * server. Launches SplashScreenActivity, lets it open its next screen, and prints that screen.
 * With -Demail=... -Dpassword=... the device keeps a hotel signed in before, as after a sign-in.
 */
public class StartApp extends AppTest {
    @Test
    public void run() {
        if (System.getProperty("email") != null) {
            PreferencesUtility.saveStringToSp(app, "ID", "signed-in");
            PreferencesUtility.saveStringToSp(app, "email", System.getProperty("email"));
            PreferencesUtility.saveStringToSp(app, "password", System.getProperty("password"));
        }
        Class<? extends Activity> expected = System.getProperty("email") == null ? SigninActivity.class : BookingsListActivity.class;
        Activity screen = start(expected);
        long shown = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > shown);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            String hint = view instanceof EditText ? " (" + ((TextView) view).getHint() + ")" : "";
            System.out.println("  " + view.getClass().getSimpleName() + ": " + text + hint);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
