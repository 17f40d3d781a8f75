package com.obvoza.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.obvoza.android.base.BaseActivity;

/**
 * The phone's position from the platform's location service: the last known fix at once, then,
 * when asked for, continuous updates until stopLocationListners().
 */
public class LocationUtil {

    public interface LocationUpdateListener {
        void onLocationChanged(Location location);

        void onLocationError(String error);
    }

    private LocationManager locationManager;
    private LocationUpdateListener listener;
    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(@NonNull Location location) {
            if (listener != null) listener.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(@NonNull String provider) {
        }

        @Override
        public void onProviderDisabled(@NonNull String provider) {
            if (listener != null) listener.onLocationError(provider + " disabled");
        }
    };

    public static LocationUtil with(BaseActivity activity, LocationUpdateListener listener) {
        LocationUtil util = activity.locationUtil != null ? activity.locationUtil : new LocationUtil();
        util.stopLocationListners();
        util.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        util.listener = listener;
        return util;
    }

    /** Delivers the last known position; with continuous, also every later one. */
    @SuppressLint("MissingPermission")
    public void doContinuousLocation(boolean continuous) {
        if (locationManager == null || listener == null) return;
        try {
            String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) listener.onLocationChanged(last);
            if (continuous) {
                locationManager.requestLocationUpdates(provider, 5000, 0, platformListener, Looper.getMainLooper());
            } else if (last == null) {
                locationManager.requestSingleUpdate(provider, platformListener, Looper.getMainLooper());
            }
        } catch (SecurityException | IllegalArgumentException e) {
            listener.onLocationError(e.getMessage());
        }
    }

    public void stopLocationListners() {
        if (locationManager != null) locationManager.removeUpdates(platformListener);
    }
}
