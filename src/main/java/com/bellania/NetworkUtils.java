package com.bellania;

import android.content.Context;

/**
 * Tells whether the hotel backend can be reached from this device.
 */
public class NetworkUtils {
    private Context context;

    public NetworkUtils(Context context) {
        this.context = context;
    }

    /** The backend is reachable when the device has a connected network. */
    public boolean isServerReachable() {
        return Utilities.checkConn(context);
    }
}
