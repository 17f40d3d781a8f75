package com.obvoza.android.model;

/**
 * A latitude/longitude pair in degrees.
 */
public class UserLatLng {
    public double latitude;
    public double longitude;

    public UserLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
