package com.obvoza.android.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.obvoza.android.utils.LatLngInterpolator;

/** Moves a map marker to a new position over a given time. */
public class MarkerAnimation {

    /** Slides the marker to finalPosition along latLngInterpolator in durationInMs (0: at once). */
    public static void animateMarkerToGB(final Marker marker, final LatLng finalPosition,
                                         final LatLngInterpolator latLngInterpolator, final long durationInMs) {
        final LatLng startPosition = marker.getPosition();
        if (durationInMs <= 0) {
            marker.setPosition(finalPosition);
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                float t = (SystemClock.uptimeMillis() - start) / (float) durationInMs;
                float v = interpolator.getInterpolation(Math.min(t, 1f));
                marker.setPosition(latLngInterpolator.interpolate(v, startPosition, finalPosition));
                if (t < 1f) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }
}
