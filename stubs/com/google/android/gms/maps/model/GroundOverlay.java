// Stand-in for the Google Maps SDK (play-services-maps draws through the Google Play services app, absent under Robolectric): only the members this app and android-maps-utils call.
package com.google.android.gms.maps.model;

import java.util.Collection;

/** An image laid over a box of a GoogleMap, kept in memory; remove() takes it off its map. */
public final class GroundOverlay {
    private final Collection<GroundOverlay> owner;
    private final BitmapDescriptor image;
    private final LatLngBounds bounds;
    private final float bearing, zIndex;
    private boolean visible;

    /** Made by GoogleMap.addGroundOverlay; owner is the map's overlay list. */
    public GroundOverlay(Collection<GroundOverlay> owner, GroundOverlayOptions o) {
        if (o.image == null) throw new IllegalArgumentException("Options doesn't specify an image");
        if (o.bounds == null) throw new IllegalArgumentException("Options doesn't specify a position");
        this.owner = owner;
        image = o.image;
        bounds = o.bounds;
        bearing = o.bearing;
        zIndex = o.zIndex;
        visible = o.visible;
    }

    /** The box it covers (test hook). */
    public LatLngBounds getBounds() { return bounds; }
    public void setVisible(boolean visible) { this.visible = visible; }

    public void remove() { owner.remove(this); }
}
