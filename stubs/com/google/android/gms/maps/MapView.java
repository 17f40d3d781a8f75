// Stand-in for the Google Maps SDK (play-services-maps draws through the Google Play services app, absent under Robolectric): only the members this app and android-maps-utils call.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain (empty) view holding one GoogleMap. Its owner forwards the lifecycle; getMapAsync
 * callbacks run from the main looper once onCreate has been called, unless onDestroy came first.
 */
public class MapView extends FrameLayout {
    private static final String CAMERA_KEY = "com.google.android.gms.maps.MapView.camera";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private final GoogleMap map = new GoogleMap(this);
    private boolean created, destroyed;

    public MapView(Context context) { super(context); }
    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }
    public MapView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException("getMapAsync() must be called on the main thread");
        if (callback == null) throw new NullPointerException("callback must not be null.");
        pending.add(callback);
        if (created) deliver();
    }

    private void deliver() {
        mainHandler.post(() -> {
            if (destroyed) return;
            List<OnMapReadyCallback> ready = new ArrayList<>(pending);
            pending.clear();
            for (OnMapReadyCallback callback : ready) callback.onMapReady(map);
        });
    }

    /** Restores the camera saved by onSaveInstanceState, then releases waiting getMapAsync callbacks. */
    public void onCreate(Bundle savedInstanceState) {
        double[] c = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(CAMERA_KEY);
        if (c != null) map.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(new LatLng(c[0], c[1]), (float) c[2], (float) c[3], (float) c[4])));
        created = true;
        if (!pending.isEmpty()) deliver();
    }

    public void onStart() {}
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onLowMemory() {}

    public void onDestroy() {
        destroyed = true;
        pending.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition p = map.getCameraPosition();
        outState.putDoubleArray(CAMERA_KEY, new double[] {p.target.latitude, p.target.longitude, p.zoom, p.tilt, p.bearing});
    }
}
