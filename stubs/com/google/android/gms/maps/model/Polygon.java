// Stand-in for the Google Maps SDK (play-services-maps draws through the Google Play services app, absent under Robolectric): only the members this app and android-maps-utils call.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A polygon on a GoogleMap, kept in memory; remove() takes it off its map. */
public final class Polygon {
    private final Collection<Polygon> owner;
    private final List<LatLng> points;
    private final List<List<LatLng>> holes;
    private final float strokeWidth;
    private final int strokeColor, fillColor;
    private float zIndex;
    private boolean clickable, visible;

    /** Made by GoogleMap.addPolygon; owner is the map's polygon list. */
    public Polygon(Collection<Polygon> owner, PolygonOptions o) {
        this.owner = owner;
        points = new ArrayList<>(o.points);
        holes = new ArrayList<>(o.holes);
        strokeWidth = o.strokeWidth;
        strokeColor = o.strokeColor;
        fillColor = o.fillColor;
        zIndex = o.zIndex;
        clickable = o.clickable;
        visible = o.visible;
    }

    /** The outline points (test hook). */
    public List<LatLng> getPoints() { return new ArrayList<>(points); }
    public void setClickable(boolean clickable) { this.clickable = clickable; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; }

    public void remove() { owner.remove(this); }
}
