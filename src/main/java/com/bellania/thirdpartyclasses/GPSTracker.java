/*
 * Takes a single cached fix in the constructor and does not listen for updates, so the getters
 * report that snapshot until a new tracker is built.
 */
package com.bellania.thirdpartyclasses;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known location from the platform LocationManager, GPS first, then network.
 */
public class GPSTracker {
    private boolean canGetLocation;
    private Location location;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    canGetLocation = true;
                    // GPS is tried first, and the network provider is asked only if GPS was off or
                    // had no last known fix. canGetLocation becomes true for any enabled provider
                    // even when no fix exists, and in that case both getters return 0.
                    if (location == null) {
                        location = locationManager.getLastKnownLocation(provider);
                    }
                }
            } catch (SecurityException e) {
                // Without location permission, the SecurityException skips only that provider and
                // the loop goes on.
                e.printStackTrace();
            }
        }
    }

    /** True when a location provider is switched on. */
    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }
}
