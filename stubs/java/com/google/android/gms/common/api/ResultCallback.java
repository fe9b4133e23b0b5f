/* Stand-in for Google Play services (the device has no Play services app and no Places server here): only the members the app calls. */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
