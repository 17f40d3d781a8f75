// Stand-in for the Google Maps SDK (play-services-maps draws through the Google Play services app, absent under Robolectric): only the members this app and android-maps-utils call.
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
    BitmapDescriptor image;
    LatLngBounds bounds;
    float bearing, zIndex;
    boolean visible = true;

    public GroundOverlayOptions() {}

    public GroundOverlayOptions image(BitmapDescriptor image) {
        if (image == null) throw new NullPointerException("imageDescriptor must not be null");
        this.image = image;
        return this;
    }
    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) { this.bounds = bounds; return this; }
    public GroundOverlayOptions bearing(float bearing) { this.bearing = ((bearing % 360f) + 360f) % 360f; return this; }
    public GroundOverlayOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }
    public GroundOverlayOptions visible(boolean visible) { this.visible = visible; return this; }
}
