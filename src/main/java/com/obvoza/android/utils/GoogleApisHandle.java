package com.obvoza.android.utils;

import android.location.Address;
import android.location.Geocoder;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.obvoza.android.base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Street addresses of positions (the platform's Geocoder) and the route of a trip. The directions
 * service is not reached here: the route handed back is the trip's own recorded way points.
 */
public class GoogleApisHandle {

    public interface OnPolyLineReceived {
        void onPolyLineReceived(LatLng origin, LatLng destination, GoogleMap mMap, ArrayList<LatLng> point);
    }

    private static final GoogleApisHandle INSTANCE = new GoogleApisHandle();
    private BaseActivity activity;
    private OnPolyLineReceived polyLineReceived;

    /** One helper for the app, so a listener set through one with() call hears the next call's route. */
    public static GoogleApisHandle with(BaseActivity activity) {
        INSTANCE.activity = activity;
        return INSTANCE;
    }

    public void setPolyLineReceivedListener(OnPolyLineReceived listener) {
        this.polyLineReceived = listener;
    }

    /** The route from origin to destination through the way points, handed to the listener. */
    public void getDirectionsUrl(LatLng origin, LatLng destination, GoogleMap map, ArrayList<LatLng> wayPoints) {
        ArrayList<LatLng> route = new ArrayList<>();
        route.add(origin);
        if (wayPoints != null) route.addAll(wayPoints);
        route.add(destination);
        if (polyLineReceived != null) polyLineReceived.onPolyLineReceived(origin, destination, map, route);
    }

    public String decodeAddressFromLatLng(double latitude, double longitude) {
        return decodeAddressFromLatLng(activity, latitude, longitude);
    }

    /** The first address line of the position, or "" when none is known. */
    public String decodeAddressFromLatLng(BaseActivity activity, double latitude, double longitude) {
        if (activity == null || !Geocoder.isPresent()) return "";
        try {
            List<Address> addresses = new Geocoder(activity, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty() || addresses.get(0).getAddressLine(0) == null) return "";
            return addresses.get(0).getAddressLine(0);
        } catch (IOException | IllegalArgumentException e) {
            return "";
        }
    }

    public String decodeAddressFromLatLng(BaseActivity activity, double latitude, double longitude, TextView textView) {
        String address = decodeAddressFromLatLng(activity, latitude, longitude);
        if (textView != null) textView.setText(address);
        return address;
    }

    /** Shows the address after the given prefix in the text view. */
    public void decodeAddressFromLatLng(BaseActivity activity, Double latitude, Double longitude, TextView textView,
                                        String prefix) {
        if (latitude == null || longitude == null) return;
        textView.setText(prefix + decodeAddressFromLatLng(activity, latitude, longitude));
    }
}
