// Stand-in for the Google Maps SDK (play-services-maps draws through the Google Play services app, absent under Robolectric): only the members this app and android-maps-utils call.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A polyline on a GoogleMap, kept in memory; remove() takes it off its map. */
public final class Polyline {
    private final Collection<Polyline> owner;
    private final List<LatLng> points;
    private float width, zIndex;
    private int color;
    private boolean geodesic, clickable, visible;
    private List<PatternItem> pattern;
    private Cap startCap, endCap;

    /** Made by GoogleMap.addPolyline; owner is the map's polyline list. */
    public Polyline(Collection<Polyline> owner, PolylineOptions o) {
        this.owner = owner;
        points = new ArrayList<>(o.points);
        width = o.width;
        color = o.color;
        zIndex = o.zIndex;
        geodesic = o.geodesic;
        clickable = o.clickable;
        visible = o.visible;
        pattern = o.pattern;
    }

    /** The points (test hook). */
    public List<LatLng> getPoints() { return new ArrayList<>(points); }
    public List<PatternItem> getPattern() { return pattern; }
    public void setPattern(List<PatternItem> pattern) { this.pattern = pattern; }
    public void setStartCap(Cap startCap) { this.startCap = startCap; }
    public void setEndCap(Cap endCap) { this.endCap = endCap; }
    public boolean isClickable() { return clickable; }
    public void setClickable(boolean clickable) { this.clickable = clickable; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; }

    public void remove() { owner.remove(this); }
}
