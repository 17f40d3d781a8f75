package com.obvoza.android.model;

/**
 * A fence corner.
 */
public class FencePreferencePoint {
    private double lat;
    private double lng;

    public FencePreferencePoint(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
