// Stand-in for the Google Maps SDK (play-services-maps draws through the Google Play services app, absent under Robolectric): only the members this app and android-maps-utils call.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

/**
 * The panorama of a StreetViewPanoramaView. The stand-in has no imagery service, so after
 * setPosition the change listener is told (from the main looper) that no panorama is there (null).
 */
public class StreetViewPanorama {
    public interface OnStreetViewPanoramaChangeListener { void onStreetViewPanoramaChange(StreetViewPanoramaLocation location); }
    public interface OnStreetViewPanoramaClickListener { void onStreetViewPanoramaClick(StreetViewPanoramaOrientation orientation); }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private StreetViewPanoramaCamera camera = new StreetViewPanoramaCamera(0f, 0f, 0f);
    private LatLng position;
    private OnStreetViewPanoramaChangeListener changeListener;
    private OnStreetViewPanoramaClickListener clickListener;

    StreetViewPanorama() {}

    public void setPosition(LatLng position) {
        this.position = position;
        mainHandler.post(() -> {
            if (changeListener != null) changeListener.onStreetViewPanoramaChange(null);
        });
    }

    public StreetViewPanoramaCamera getPanoramaCamera() { return camera; }

    /** Not animated: the camera is set at once. */
    public void animateTo(StreetViewPanoramaCamera camera, long duration) { this.camera = camera; }

    public void setOnStreetViewPanoramaChangeListener(OnStreetViewPanoramaChangeListener listener) { changeListener = listener; }
    public void setOnStreetViewPanoramaClickListener(OnStreetViewPanoramaClickListener listener) { clickListener = listener; }

    /** Taps the panorama toward the given orientation (test hook). */
    public void performClick(StreetViewPanoramaOrientation orientation) {
        if (clickListener != null) clickListener.onStreetViewPanoramaClick(orientation);
    }
}
