/*
 * Describes a rectangular geofence by its northeast and southwest corners, held in a
 * FencePreference together with its vertices. The four-argument constructor derives the corners
 * from a centre point and a size through SphericalUtil. setRectangle replaces the corners with
 * explicit points and also sets the type and trigger. getNELatLng and getSWLatLng read the corners
 * back as new UserLatLng objects.
 */
package com.obvoza.android.model;

import com.obvoza.android.utils.SphericalUtil;

public class Fence {
    /**
     * A shrink factor applied to the east-west half-width only, which is multiplied by 1 - 0.002 =
     * 0.998.
     */
    public static final double FENCE_DEFAULT_OFFSET = 0.002;

    private String id;
    private String name;
    private String type;
    private FencePreference preferences;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the same id as getId.
     */
    public String getAlarmId() {
        return id;
    }

    public Fence(UserLatLng deviceLatLng) {
        // Uses a width and height of 300, so each half-extent is 150 before the shrink factor is
        // applied.
        this(deviceLatLng.latitude, deviceLatLng.longitude, 300, 300);
    }

    /**
     * Computes both corners by offsetting the centre. With width 300 and height 300, the southwest
     * point is offset by -149.7 and -150 and the northeast point by +149.7 and +150. Index 0 of
     * each result is taken as latitude and index 1 as longitude. type and trigger stay null here.
     */
    public Fence(double latitude, double longitude, double width, double height) {
        double fenceOffsetDouble = width / 2.0;
        double fenceOffsetHeightDouble = height / 2.0;

        double[] newPointSW = SphericalUtil.getOffsetOfPoint(latitude, longitude, -fenceOffsetDouble * (1 - FENCE_DEFAULT_OFFSET), -fenceOffsetHeightDouble);
        double[] newPointNE = SphericalUtil.getOffsetOfPoint(latitude, longitude, fenceOffsetDouble * (1 - FENCE_DEFAULT_OFFSET), fenceOffsetHeightDouble);

        double southLat = newPointSW[0];
        double westLong = newPointSW[1];

        double northLat = newPointNE[0];
        double eastLong = newPointNE[1];

        FencePreferencePoint northeast = new FencePreferencePoint(northLat, eastLong);
        FencePreferencePoint southwest = new FencePreferencePoint(southLat, westLong);
        preferences = new FencePreference(northeast, southwest);
    }

    /**
     * Unlike the constructors, this sets type to "rectangle" and trigger to "BOTH". It also
     * replaces the previous preferences object entirely.
     */
    public void setRectangle(UserLatLng northeast, UserLatLng southwest) {

        FencePreferencePoint FenceNorthEast = new FencePreferencePoint(northeast.getLatitude(), northeast.getLongitude());
        FencePreferencePoint FenceSouthWest = new FencePreferencePoint(southwest.getLatitude(),southwest.getLongitude());
        type = "rectangle";
        preferences = new FencePreference(FenceNorthEast, FenceSouthWest);
        preferences.setTrigger("BOTH");
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public FencePreference getPreferences() {
        return preferences;
    }

    public void setPreferences(FencePreference preferences) {
        this.preferences = preferences;
    }

    /**
     * Requires preferences and its vertices to be non-null. A new UserLatLng is built on every
     * call, so changing it does not move the fence.
     */
    public UserLatLng getNELatLng() {
        FencePreferencePoint fenceNortheast = preferences.getVertices().getNortheast();
        return new UserLatLng(fenceNortheast.getLat(), fenceNortheast.getLng());
    }

    public UserLatLng getSWLatLng() {
        FencePreferencePoint fencePointSW = preferences.getVertices().getSouthwest();
        return new UserLatLng(fencePointSW.getLat(), fencePointSW.getLng());
    }

}
