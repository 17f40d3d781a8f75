package com.obvoza.android.utils;

import com.google.android.gms.maps.model.LatLng;
import com.obvoza.android.model.UserLatLng;

/**
 * Geometry on a spherical earth (mean radius 6,371,009 m): distances in metres, headings in
 * degrees clockwise from north in [-180, 180).
 */
public final class SphericalUtil {

    static final double EARTH_RADIUS = 6371009;

    private SphericalUtil() {
    }

    /** Great-circle distance in metres. */
    public static double computeDistanceBetween(UserLatLng from, UserLatLng to) {
        return angleBetween(from.latitude, from.longitude, to.latitude, to.longitude) * EARTH_RADIUS;
    }

    /** Initial heading of the great circle from one point to the other. */
    public static double computeHeading(UserLatLng from, UserLatLng to) {
        return heading(from.latitude, from.longitude, to.latitude, to.longitude);
    }

    /** computeHeading for map points. */
    public static double computeHeading2(LatLng from, LatLng to) {
        return heading(from.latitude, from.longitude, to.latitude, to.longitude);
    }

    /** Angle between two map points seen from the earth's centre, in radians (0 for equal points). */
    public static double computeAngleBetween2(LatLng from, LatLng to) {
        return angleBetween(from.latitude, from.longitude, to.latitude, to.longitude);
    }

    /**
     * The point offsetEast metres east and offsetNorth metres north of (latitude, longitude)
     * (negative values go west / south), as {latitude, longitude}. For example, 1,000 m north moves
     * the latitude by about 0.009 degrees.
     */
    public static double[] getOffsetOfPoint(double latitude, double longitude, double offsetEast, double offsetNorth) {
        double newLatitude = latitude + Math.toDegrees(offsetNorth / EARTH_RADIUS);
        double newLongitude = longitude
                + Math.toDegrees(offsetEast / (EARTH_RADIUS * Math.cos(Math.toRadians(latitude))));
        return new double[]{newLatitude, newLongitude};
    }

    /** Haversine formula for the central angle between two points given in degrees. */
    private static double angleBetween(double lat1, double lng1, double lat2, double lng2) {
        double phi1 = Math.toRadians(lat1), phi2 = Math.toRadians(lat2);
        double sinDLat = Math.sin((phi2 - phi1) / 2);
        double sinDLng = Math.sin(Math.toRadians(lng2 - lng1) / 2);
        double h = sinDLat * sinDLat + Math.cos(phi1) * Math.cos(phi2) * sinDLng * sinDLng;
        return 2 * Math.asin(Math.sqrt(Math.min(1, h)));
    }

    private static double heading(double lat1, double lng1, double lat2, double lng2) {
        double phi1 = Math.toRadians(lat1), phi2 = Math.toRadians(lat2);
        double dLng = Math.toRadians(lng2 - lng1);
        double degrees = Math.toDegrees(Math.atan2(Math.sin(dLng) * Math.cos(phi2),
                Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dLng)));
        // Wrap into [-180, 180).
        return ((degrees + 180) % 360 + 360) % 360 - 180;
    }
}
