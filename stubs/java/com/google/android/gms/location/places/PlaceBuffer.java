/* Stand-in for Google Play services (the device has no Play services app and no Places server here): only the members the app calls. */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

import java.util.List;

public class PlaceBuffer {
    private final List<Place> places;

    PlaceBuffer(List<Place> places) {
        this.places = places;
    }

    /** Not found where no place has the asked id. */
    public Status getStatus() {
        return places.isEmpty() ? new Status("NOT_FOUND") : Status.SUCCESS;
    }

    public Place get(int index) {
        return places.get(index);
    }

    public void release() {
    }
}
