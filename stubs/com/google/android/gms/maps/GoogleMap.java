// Stand-in for the Google Maps SDK (play-services-maps draws through the Google Play services app, absent under Robolectric): only the members this app and android-maps-utils call.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The map of a MapView, kept in memory: what was added, the camera, the settings. Camera changes
 * apply at once; the camera listeners (and an animation's callback) then run from the main looper.
 * Nothing is drawn and no tiles are fetched.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;
    static final float MIN_ZOOM = 2f, MAX_ZOOM = 21f;

    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    public interface OnInfoWindowLongClickListener { void onInfoWindowLongClick(Marker marker); }
    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);
        void onMarkerDrag(Marker marker);
        void onMarkerDragEnd(Marker marker);
    }
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }
    public interface OnMapClickListener { void onMapClick(LatLng latLng); }
    public interface OnMapLoadedCallback { void onMapLoaded(); }
    public interface OnPolylineClickListener { void onPolylineClick(Polyline polyline); }
    public interface OnPolygonClickListener { void onPolygonClick(Polygon polygon); }
    public interface OnCircleClickListener { void onCircleClick(Circle circle); }
    public interface OnGroundOverlayClickListener { void onGroundOverlayClick(GroundOverlay groundOverlay); }
    public interface OnCameraIdleListener { void onCameraIdle(); }
    public interface OnCameraMoveListener { void onCameraMove(); }
    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 3;
        void onCameraMoveStarted(int reason);
    }
    /** Old single camera listener, told the new position after each change. */
    public interface OnCameraChangeListener { void onCameraChange(CameraPosition position); }
    public interface CancelableCallback {
        void onFinish();
        void onCancel();
    }

    private final View view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new CopyOnWriteArrayList<>();
    private final List<Polyline> polylines = new CopyOnWriteArrayList<>();
    private final List<Polygon> polygons = new CopyOnWriteArrayList<>();
    private final List<Circle> circles = new CopyOnWriteArrayList<>();
    private final List<GroundOverlay> groundOverlays = new CopyOnWriteArrayList<>();
    private final List<TileOverlay> tileOverlays = new CopyOnWriteArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private MapStyleOptions mapStyle;
    private boolean trafficEnabled, myLocationEnabled;

    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnInfoWindowLongClickListener infoWindowLongClickListener;
    private OnMarkerDragListener markerDragListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapClickListener mapClickListener;
    private OnMapLoadedCallback mapLoadedCallback;
    private OnPolylineClickListener polylineClickListener;
    private OnPolygonClickListener polygonClickListener;
    private OnCircleClickListener circleClickListener;
    private OnGroundOverlayClickListener groundOverlayClickListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveListener cameraMoveListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnCameraChangeListener cameraChangeListener;

    GoogleMap(View view) { this.view = view; }

    public Marker addMarker(MarkerOptions options) { Marker m = new Marker(markers, options); markers.add(m); return m; }
    public Polyline addPolyline(PolylineOptions options) { Polyline p = new Polyline(polylines, options); polylines.add(p); return p; }
    public Polygon addPolygon(PolygonOptions options) { Polygon p = new Polygon(polygons, options); polygons.add(p); return p; }
    public Circle addCircle(CircleOptions options) { Circle c = new Circle(circles, options); circles.add(c); return c; }
    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) { GroundOverlay g = new GroundOverlay(groundOverlays, options); groundOverlays.add(g); return g; }
    public TileOverlay addTileOverlay(TileOverlayOptions options) { TileOverlay t = new TileOverlay(options); tileOverlays.add(t); return t; }

    /** Removes every marker, shape and overlay. */
    public void clear() {
        for (Marker m : markers) m.remove();
        markers.clear();
        polylines.clear();
        polygons.clear();
        circles.clear();
        groundOverlays.clear();
        tileOverlays.clear();
    }

    public CameraPosition getCameraPosition() { return camera; }
    public void moveCamera(CameraUpdate update) { changeCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, null); }
    public void animateCamera(CameraUpdate update) { changeCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, null); }
    public void animateCamera(CameraUpdate update, CancelableCallback callback) { changeCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, callback); }
    /** The animation is not played: the camera is set at once, the callback told onFinish from the main looper. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        if (durationMs <= 0) throw new IllegalArgumentException("durationMs must be positive");
        changeCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, callback);
    }

    private void changeCamera(CameraUpdate update, int reason, CancelableCallback callback) {
        CameraPosition next = update.apply(camera, view.getWidth(), view.getHeight(), tileSize());
        camera = new CameraPosition(next.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom)),
                Math.max(0f, Math.min(90f, next.tilt)), ((next.bearing % 360f) + 360f) % 360f);
        final CameraPosition moved = camera;
        mainHandler.post(() -> {
            if (cameraMoveStartedListener != null) cameraMoveStartedListener.onCameraMoveStarted(reason);
            if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
            if (cameraChangeListener != null) cameraChangeListener.onCameraChange(moved);
            if (callback != null) callback.onFinish();
            if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        });
    }

    /** Pixels of one 256 dp map tile at zoom 0. */
    private float tileSize() { return 256f * view.getResources().getDisplayMetrics().density; }

    public Projection getProjection() { return new Projection(camera, view.getWidth(), view.getHeight(), tileSize()); }
    public UiSettings getUiSettings() { return uiSettings; }

    public void setMapType(int type) { mapType = type; }
    /** The map type last set (test hook). */
    public int getMapType() { return mapType; }

    /** Sets (null: clears) the style; false when its JSON is not a style array. */
    public boolean setMapStyle(MapStyleOptions style) {
        if (style == null) {
            mapStyle = null;
            return true;
        }
        try {
            new JSONArray(style.getJson());
        } catch (JSONException | NullPointerException e) {
            return false;
        }
        mapStyle = style;
        return true;
    }

    public boolean isTrafficEnabled() { return trafficEnabled; }
    public void setTrafficEnabled(boolean enabled) { trafficEnabled = enabled; }

    /** Turning the my-location layer on needs a location permission, else SecurityException. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && view.getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && view.getContext().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) { infoWindowClickListener = listener; }
    public void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener listener) { infoWindowLongClickListener = listener; }
    public void setOnMarkerDragListener(OnMarkerDragListener listener) { markerDragListener = listener; }
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }
    public void setOnMapClickListener(OnMapClickListener listener) { mapClickListener = listener; }
    public void setOnPolylineClickListener(OnPolylineClickListener listener) { polylineClickListener = listener; }
    public void setOnPolygonClickListener(OnPolygonClickListener listener) { polygonClickListener = listener; }
    public void setOnCircleClickListener(OnCircleClickListener listener) { circleClickListener = listener; }
    public void setOnGroundOverlayClickListener(OnGroundOverlayClickListener listener) { groundOverlayClickListener = listener; }
    public void setOnCameraIdleListener(OnCameraIdleListener listener) { cameraIdleListener = listener; }
    public void setOnCameraMoveListener(OnCameraMoveListener listener) { cameraMoveListener = listener; }
    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) { cameraMoveStartedListener = listener; }
    public void setOnCameraChangeListener(OnCameraChangeListener listener) { cameraChangeListener = listener; }

    /** The callback runs once from the main looper: the stand-in has nothing to load. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (callback == null) return;
        mainHandler.post(() -> {
            if (mapLoadedCallback != callback) return;
            mapLoadedCallback = null;
            callback.onMapLoaded();
        });
    }

    // Test/host hooks: what is on the map, and taps as a user would make them.

    /** Markers now on the map (live, read-only). */
    public List<Marker> getMarkers() { return Collections.unmodifiableList(markers); }
    /** Polylines now on the map (live, read-only). */
    public List<Polyline> getPolylines() { return Collections.unmodifiableList(polylines); }
    /** Polygons now on the map (live, read-only). */
    public List<Polygon> getPolygons() { return Collections.unmodifiableList(polygons); }
    /** Circles now on the map (live, read-only). */
    public List<Circle> getCircles() { return Collections.unmodifiableList(circles); }
    /** Ground overlays now on the map (live, read-only). */
    public List<GroundOverlay> getGroundOverlays() { return Collections.unmodifiableList(groundOverlays); }
    /** Tile overlays now on the map (live, read-only). */
    public List<TileOverlay> getTileOverlays() { return Collections.unmodifiableList(tileOverlays); }

    /** Taps a marker: its click listener runs; unless it returns true, the info window opens and the camera centers on it. */
    public boolean performMarkerClick(Marker marker) {
        if (!markers.contains(marker)) throw new IllegalArgumentException("marker is not on this map");
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) return true;
        marker.showInfoWindow();
        if (infoWindowAdapter != null && infoWindowAdapter.getInfoWindow(marker) == null) infoWindowAdapter.getInfoContents(marker);
        animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        return false;
    }

    /** Taps a marker's open info window. */
    public void performInfoWindowClick(Marker marker) {
        if (!marker.isInfoWindowShown()) throw new IllegalStateException("the marker's info window is not shown");
        if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
    }

    /** Taps a polyline; as on a real map, only a clickable one is reported. */
    public void performPolylineClick(Polyline polyline) {
        if (!polylines.contains(polyline)) throw new IllegalArgumentException("polyline is not on this map");
        if (polyline.isClickable() && polylineClickListener != null) polylineClickListener.onPolylineClick(polyline);
    }

    /** Taps the map itself at a point. */
    public void performMapClick(LatLng point) {
        for (Marker m : markers) m.hideInfoWindow();
        if (mapClickListener != null) mapClickListener.onMapClick(point);
    }

    /** Moves the camera as a user's pan/zoom gesture would (listeners see REASON_GESTURE). */
    public void performCameraGesture(CameraUpdate update) { changeCamera(update, OnCameraMoveStartedListener.REASON_GESTURE, null); }
}
