// Stand-in for the Google Maps SDK (play-services-maps draws through the Google Play services app, absent under Robolectric): only the members this app and android-maps-utils call.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** A camera change made by CameraUpdateFactory, applied by GoogleMap.moveCamera/animateCamera. */
public final class CameraUpdate {
    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int width, height, padding;
    private final CameraPosition position;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int width, int height, int padding, CameraPosition position) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.position = position;
    }

    /** The camera after this update, from the current one and the map's size in pixels. */
    CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight, float tileSize) {
        if (position != null) return position;
        if (bounds == null) return new CameraPosition(target, zoom != null ? zoom : current.zoom, current.tilt, current.bearing);
        int w = width, h = height;
        if (w < 0) {
            if (mapWidth <= 0 || mapHeight <= 0) {
                throw new IllegalStateException("Map size can't be 0: the map view has not been laid out yet;"
                        + " use newLatLngBounds(bounds, width, height, padding) or wait for layout.");
            }
            w = mapWidth;
            h = mapHeight;
        }
        double west = Projection.x(bounds.southwest.longitude), east = Projection.x(bounds.northeast.longitude);
        if (east < west) east += 1;
        double north = Projection.y(bounds.northeast.latitude), south = Projection.y(bounds.southwest.latitude);
        double fitW = Math.max(1, w - 2 * padding), fitH = Math.max(1, h - 2 * padding);
        double z = GoogleMap.MAX_ZOOM;
        if (east > west) z = Math.min(z, log2(fitW / ((east - west) * tileSize)));
        if (south > north) z = Math.min(z, log2(fitH / ((south - north) * tileSize)));
        return new CameraPosition(Projection.latLng((west + east) / 2, (north + south) / 2), (float) z, 0f, 0f);
    }

    private static double log2(double v) { return Math.log(v) / Math.log(2); }
}
