// Stand-in for the Google Maps SDK (play-services-maps draws through the Google Play services app, absent under Robolectric): only the members this app and android-maps-utils call.
package com.google.android.gms.maps.model;

import java.util.Collection;

/** A circle on a GoogleMap, kept in memory; remove() takes it off its map. */
public final class Circle {
    private final Collection<Circle> owner;
    private final LatLng center;
    private double radius;
    private float strokeWidth;
    private int strokeColor;
    private boolean visible = true;

    /** Made by GoogleMap.addCircle; owner is the map's circle list. */
    public Circle(Collection<Circle> owner, CircleOptions o) {
        if (o.center == null) throw new NullPointerException("center must not be null.");
        if (o.radius < 0) throw new IllegalArgumentException("radius must be non-negative");
        this.owner = owner;
        center = o.center;
        radius = o.radius;
        strokeWidth = o.strokeWidth;
        strokeColor = o.strokeColor;
    }

    /** The center (test hook). */
    public LatLng getCenter() { return center; }
    /** The radius in meters (test hook). */
    public double getRadius() { return radius; }
    public void setRadius(double radius) {
        if (radius < 0) throw new IllegalArgumentException("radius must be non-negative");
        this.radius = radius;
    }
    public void setStrokeColor(int color) { strokeColor = color; }
    public void setVisible(boolean visible) { this.visible = visible; }

    public void remove() { owner.remove(this); }
}
