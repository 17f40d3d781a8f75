// Stand-in for the Google Maps SDK (play-services-maps draws through the Google Play services app, absent under Robolectric): only the members this app and android-maps-utils call.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Screen pixels <-> LatLng for one camera: plain Web Mercator, the world being tileSize * 2^zoom
 * pixels wide, the camera target at the view's center (tilt and bearing are not drawn, so ignored).
 */
public final class Projection {
    private final double scale, centerX, centerY;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height, float tileSize) {
        this.width = width;
        this.height = height;
        scale = tileSize * Math.pow(2, camera.zoom);
        centerX = x(camera.target.longitude) * scale;
        centerY = y(camera.target.latitude) * scale;
    }

    /** Longitude as a fraction [0, 1) of the world's width. */
    static double x(double longitude) { return (longitude + 180.0) / 360.0; }

    /** Latitude as a fraction of the world's height, 0 at the top. */
    static double y(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng latLng(double x, double y) {
        double merc = (0.5 - Math.max(0, Math.min(1, y))) * 2 * Math.PI;
        return new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(merc)) - Math.PI / 2), x * 360.0 - 180.0);
    }

    public Point toScreenLocation(LatLng location) {
        double dx = x(location.longitude) * scale - centerX;
        if (dx > scale / 2) dx -= scale;
        if (dx < -scale / 2) dx += scale;
        double dy = y(location.latitude) * scale - centerY;
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        return latLng((centerX + point.x - width / 2.0) / scale, (centerY + point.y - height / 2.0) / scale);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng northWest = fromScreenLocation(new Point(0, 0));
        LatLng southEast = fromScreenLocation(new Point(width, height));
        double west = northWest.longitude, east = southEast.longitude;
        if (width >= scale) {
            west = -180.0;
            east = 179.999999;
        }
        return new VisibleRegion(new LatLngBounds(new LatLng(southEast.latitude, west), new LatLng(northWest.latitude, east)));
    }
}
