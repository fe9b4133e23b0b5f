package com.bellania.dataobjects;

/**
 * A plain holder for a latitude and longitude pair, both kept as strings exactly as set, with no
 * parsing or range check.
 */
public class SavedAddress {

    String Latitude,Longitude;

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }
}
