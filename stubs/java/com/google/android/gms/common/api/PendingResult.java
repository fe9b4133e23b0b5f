/* Stand-in for Google Play services (the device has no Play services app and no Places server here): only the members the app calls. */
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

/** A result that is already there. */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await(long time, TimeUnit unit) {
        return result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
