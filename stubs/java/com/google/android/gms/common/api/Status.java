/* Stand-in for Google Play services (the device has no Play services app and no Places server here): only the members the app calls. */
package com.google.android.gms.common.api;

public class Status {
    public static final Status SUCCESS = new Status(null);
    private final String statusMessage;

    public Status(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public boolean isSuccess() {
        return statusMessage == null;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public Status getStatus() {
        return this;
    }
}
