/*
 * Contract for a map-hosting Fragment, which getFragment returns. It covers map state queries,
 * device selection and camera animation, fence box drawing, and turning a View or a pixel
 * rectangle into a list of UserLatLng. It also covers markers and pulse circles keyed by string
 * ids or UUIDs, alerts and padding. Because it extends HistoryDrawer, implementers must also
 * supply drawHistory.
 */
package com.obvoza.android.Interface;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.obvoza.android.model.Device;
import com.obvoza.android.model.Fence;
import com.obvoza.android.model.Notification;
import com.obvoza.android.model.UserLatLng;

import java.util.ArrayList;

public interface MapFragmentInterface extends HistoryDrawer {
    boolean hasMap();

    boolean isDisplayingHistory();

    void refreshAllDevicesLocations();

    void fragmentSelectDevice(Device device);

    void animateToDevice(Device device);

    /**
     * Takes Boolean objects, not primitives, so callers may pass null; what null means is left to
     * the implementer.
     */
    void animateToDevice(Device device, Boolean zoom, Boolean clear);

    void wakeDeviceUp(Device device);

    void getAllDeviceLocationAsync();

    void animateToLocation(UserLatLng userPos);

    Fragment getFragment();

    void moveSearchBar(int y);

    void drawFenceBox(Fence getfence, View view);

    void setMapTiltLock(boolean tiltLock);

    ArrayList<UserLatLng> applyBoxToMap(View view);

    /**
     * Takes the rectangle edges in left, top, right, bottom order; applyBoxToMap derives the same
     * kind of list from a View instead.
     */
    ArrayList<UserLatLng> calculateBoxLatLang(int left, int top, int right, int bottom);

    UserLatLng getLastPosition(String uuid);

    /**
     * UserCallBack.execute takes no arguments, so the listener is told that the camera changed but
     * receives no camera data.
     */
    void setOnCameraChangeListener(UserCallBack callback);

    void updateLeicaStatusBar(String status);

    void addMarker(UserLatLng position, String title);

    void removeMarkerFromMap(String id);

    void updateMapMarkerInfo(String msg);

    void updateMarker(Device d);

    void resetMapTiltAndShowFenceList();

    void updateMapAlerts(ArrayList<Notification> notificationList);

    boolean isCircleContains(String circleId);

    void addPulseCircle(String uuid, UserLatLng userLatLng);

    void removePulseCircle(String uuid);

    void updatePulseCircle(String uuid, UserLatLng userLatLng);

    /**
     * The argument order is left, right, top, bottom, unlike calculateBoxLatLang's left, top,
     * right, bottom, so pass the values in this order.
     */
    void setPadding(int left, int right, int top, int bottom);
}
