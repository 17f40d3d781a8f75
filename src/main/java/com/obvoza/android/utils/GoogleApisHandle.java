package com.obvoza.android.utils;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.maps.android.PolyUtil;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Street addresses of positions (the platform's Geocoder) and the route of a trip (Google's
 * Directions web service, asked through the app's HTTP client).
 */
public class GoogleApisHandle {

    public interface OnPolyLineReceived {
        void onPolyLineReceived(LatLng origin, LatLng destination, GoogleMap mMap, ArrayList<LatLng> point);
    }

    private static final GoogleApisHandle INSTANCE = new GoogleApisHandle();
    /** One thread, so the addresses of one text view arrive in the order they were asked for. */
    private static final ExecutorService LOOKUPS = Executors.newSingleThreadExecutor();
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

    /**
     * Asks the directions service for the route from origin to destination through the way points;
     * the first route's overview polyline, decoded, is handed to the listener.
     */
    public void getDirectionsUrl(LatLng origin, LatLng destination, GoogleMap map, ArrayList<LatLng> wayPoints) {
        StringBuilder via = new StringBuilder();  // way points separated by "|" (%7C)
        if (wayPoints != null)
            for (LatLng p : wayPoints) via.append(via.length() == 0 ? "" : "%7C").append(p.latitude).append(',').append(p.longitude);
        String url = "https://maps.googleapis.com/maps/api/directions/json?origin=" + origin.latitude + "," + origin.longitude
                + "&destination=" + destination.latitude + "," + destination.longitude + "&waypoints=" + via
                + "&key=" + activity.getString(R.string.map_api_key);
        activity.retrofitClient.getDirections(url).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonArray routes = response.body() == null ? null : response.body().getAsJsonArray("routes");
                if (routes == null || routes.size() == 0 || polyLineReceived == null) return;
                String line = routes.get(0).getAsJsonObject().getAsJsonObject("overview_polyline").get("points").getAsString();
                polyLineReceived.onPolyLineReceived(origin, destination, map, new ArrayList<>(PolyUtil.decode(line)));
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                activity.log("no route: " + t.getMessage());
            }
        });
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

    /**
     * With a text view, the address is looked up off the main thread (the geocoder may ask the
     * network), shown there once known, and null is returned; without one it is returned.
     */
    public String decodeAddressFromLatLng(BaseActivity activity, double latitude, double longitude, TextView textView) {
        if (textView == null) return decodeAddressFromLatLng(activity, latitude, longitude);
        decodeAddressFromLatLng(activity, latitude, longitude, textView, "");
        return null;
    }

    /** Shows the address after the given prefix in the text view, once the lookup off the main thread has it. */
    public void decodeAddressFromLatLng(BaseActivity activity, Double latitude, Double longitude, TextView textView,
                                        String prefix) {
        if (latitude == null || longitude == null) return;
        LOOKUPS.execute(() -> {
            String address = decodeAddressFromLatLng(activity, latitude, longitude);
            new Handler(Looper.getMainLooper()).post(() -> textView.setText(prefix + address));
        });
    }
}
