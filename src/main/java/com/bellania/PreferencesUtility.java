package com.bellania;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own SharedPreferences: the signed-in hotel's details and a few flags.
 */
public class PreferencesUtility {
    private static final String PREFS_NAME = "bellania_prefs";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveStringToSp(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /** Returns "" for a key that was never saved. */
    public static String getStringFromSP(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void saveBooleanToSp(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void clearPreferences(Context context) {
        getPreferences(context).edit().clear().apply();
    }
}
