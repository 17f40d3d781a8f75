// Stand-in for the Google Maps SDK (play-services-maps draws through the Google Play services app, absent under Robolectric): only the members this app and android-maps-utils call.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain (empty) view holding one StreetViewPanorama. Its owner forwards the lifecycle;
 * getStreetViewPanoramaAsync callbacks run from the main looper once onCreate has been called.
 */
public class StreetViewPanoramaView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnStreetViewPanoramaReadyCallback> pending = new ArrayList<>();
    private final StreetViewPanorama panorama = new StreetViewPanorama();
    private boolean created, destroyed;

    public StreetViewPanoramaView(Context context) { super(context); }
    public StreetViewPanoramaView(Context context, AttributeSet attrs) { super(context, attrs); }
    public StreetViewPanoramaView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public void getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException("getStreetViewPanoramaAsync() must be called on the main thread");
        if (callback == null) throw new NullPointerException("callback must not be null.");
        pending.add(callback);
        if (created) deliver();
    }

    private void deliver() {
        mainHandler.post(() -> {
            if (destroyed) return;
            List<OnStreetViewPanoramaReadyCallback> ready = new ArrayList<>(pending);
            pending.clear();
            for (OnStreetViewPanoramaReadyCallback callback : ready) callback.onStreetViewPanoramaReady(panorama);
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        if (!pending.isEmpty()) deliver();
    }

    public void onResume() {}
    public void onPause() {}
    public void onLowMemory() {}
    public void onSaveInstanceState(Bundle outState) {}

    public void onDestroy() {
        destroyed = true;
        pending.clear();
    }
}
