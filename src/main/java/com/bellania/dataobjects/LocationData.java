package com.bellania.dataobjects;

import java.io.Serializable;

/**
 * The device's location, handed from screen to screen in the "location" extra.
 */
public class LocationData implements Serializable {
    private double latitude, longitude;
    private String address;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
