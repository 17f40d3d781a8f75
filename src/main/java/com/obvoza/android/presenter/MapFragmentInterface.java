/*
 * Contract a map fragment fulfils for its host: camera moves to devices or locations, marker and
 * pulse-circle upkeep keyed by device id strings, history and fence drawing, padding and tilt
 * control, and conversion from a screen box to coordinates. Through HistoryDrawer, implementers
 * must also draw history between two long times.
 */
package com.obvoza.android.presenter;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.obvoza.android.model.Device;
import com.obvoza.android.model.Fence;
import com.obvoza.android.model.Notification;
import com.obvoza.android.model.UserLatLng;

import java.util.ArrayList;

public interface MapFragmentInterface extends HistoryDrawer {
    boolean hasMap();
    void refreshAllDevicesLocations();
    void animateToLocation( UserLatLng device );
    void animateToDevice( Device device );
    /**
     * The Boolean wrapper parameters accept null, which throws if an implementation unboxes it.
     */
    void animateToDevice( Device device, Boolean isFromSingleGps, Boolean isFromClosestDevice );
    void wakeDeviceUp( Device device );
    void fragmentSelectDevice( Device device );
    void updateMarker( Device device );
    void moveSearchBar( int padding );
    Fragment getFragment();
    void setPadding(int left, int top, int right, int bottom);

    ArrayList<UserLatLng> applyBoxToMap( View view);
    ArrayList<UserLatLng> calculateBoxLatLang( int height, int width, int offsetX, int offsetY);
    void updateMapAlerts(ArrayList<Notification> data);

    void updateLeicaStatusBar(String status);

    void updateMapMarkerInfo(String stringInfo);

    void removeMarkerFromMap(String tag);

    void setMapTiltLock(boolean dragTiltLock);
    void drawFenceBox(Fence fence, View fenceBox);
    /**
     * Takes the app's own UserCallBack, a no-argument execute hook, rather than a listener type
     * from a map library.
     */
    void setOnCameraChangeListener(UserCallBack setCallback);
    boolean isDisplayingHistory();

    void resetMapTiltAndShowFenceList();
    /**
     * Pulse circles are keyed by deviceId; isCircleContains lets callers check for one before
     * adding or updating it.
     */
    void addPulseCircle(String deviceId, UserLatLng latLng);
    void updatePulseCircle(String deviceId, UserLatLng latLng);
    void removePulseCircle(String deviceId);
    UserLatLng getLastPosition(String deviceId);
    boolean isCircleContains(String deviceId);

    void getAllDeviceLocationAsync();
    void addMarker(UserLatLng userLatLng, String deviceId);
}
