// Stand-in for the Google Maps SDK (play-services-maps draws through the Google Play services app, absent under Robolectric): only the members this app and android-maps-utils call.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain view holding one GoogleMap, drawn as a light grid with its shapes as lines and its
 * visible markers as their icons (or dots), placed through the map's Projection. Its owner forwards the lifecycle; getMapAsync
 * callbacks run from the main looper once onCreate has been called, unless onDestroy came first.
 */
public class MapView extends FrameLayout {
    private static final String CAMERA_KEY = "com.google.android.gms.maps.MapView.camera";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private final GoogleMap map = new GoogleMap(this);
    private boolean created, destroyed;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) { this(context, null); }
    public MapView(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFEDF0E6);
        float step = 48 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(0xFFD3D8CC);
        for (float x = step; x < getWidth(); x += step) canvas.drawLine(x, 0, x, getHeight(), paint);
        for (float y = step; y < getHeight(); y += step) canvas.drawLine(0, y, getWidth(), y, paint);
        Projection projection = map.getProjection();
        paint.setStrokeWidth(4);
        paint.setColor(0xFF1E88E5);
        for (Polyline line : map.getPolylines()) {
            Point last = null;
            for (LatLng p : line.getPoints()) {
                Point next = projection.toScreenLocation(p);
                if (last != null) canvas.drawLine(last.x, last.y, next.x, next.y, paint);
                last = next;
            }
        }
        for (Circle circle : map.getCircles()) {
            Point c = projection.toScreenLocation(circle.getCenter());
            Point edge = projection.toScreenLocation(new LatLng(circle.getCenter().latitude + circle.getRadius() / 111320.0, circle.getCenter().longitude));
            canvas.drawCircle(c.x, c.y, Math.abs(c.y - edge.y), paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFE53935);
        for (Marker marker : map.getMarkers()) {
            if (!marker.isVisible()) continue;
            Point p = projection.toScreenLocation(marker.getPosition());
            if (marker.getIcon() != null && marker.getIcon().bitmap != null) {
                canvas.drawBitmap(marker.getIcon().bitmap, p.x - marker.getIcon().bitmap.getWidth() / 2f, p.y - marker.getIcon().bitmap.getHeight() / 2f, null);
            } else {
                canvas.drawCircle(p.x, p.y, 8 * getResources().getDisplayMetrics().density, paint);
            }
        }
    }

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
