package com.obvoza.android.utils;

import com.google.android.gms.maps.model.LatLng;

/** Gives the point a fraction of the way from a to b, for animating a marker between positions. */
public interface LatLngInterpolator {

    LatLng interpolate(float fraction, LatLng a, LatLng b);

    /** Moves along the great circle (shortest path on the sphere) at constant speed. */
    class Spherical implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng from, LatLng to) {
            double angle = SphericalUtil.computeAngleBetween2(from, to);
            double sinAngle = Math.sin(angle);
            if (sinAngle < 1E-6) {
                // Same or opposite points: no single great circle, so step straight, across the
                // 180th meridian when that is the shorter way.
                double dLng = to.longitude - from.longitude;
                if (dLng > 180) dLng -= 360;
                else if (dLng < -180) dLng += 360;
                return new LatLng(from.latitude + fraction * (to.latitude - from.latitude),
                        from.longitude + fraction * dLng);
            }
            double fromLat = Math.toRadians(from.latitude), fromLng = Math.toRadians(from.longitude);
            double toLat = Math.toRadians(to.latitude), toLng = Math.toRadians(to.longitude);
            double a = Math.sin((1 - fraction) * angle) / sinAngle;
            double b = Math.sin(fraction * angle) / sinAngle;
            double x = a * Math.cos(fromLat) * Math.cos(fromLng) + b * Math.cos(toLat) * Math.cos(toLng);
            double y = a * Math.cos(fromLat) * Math.sin(fromLng) + b * Math.cos(toLat) * Math.sin(toLng);
            double z = a * Math.sin(fromLat) + b * Math.sin(toLat);
            return new LatLng(Math.toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y))),
                    Math.toDegrees(Math.atan2(y, x)));
        }
    }
}
