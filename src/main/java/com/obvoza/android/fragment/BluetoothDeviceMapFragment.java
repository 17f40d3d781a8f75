/*
 * Shows where one device was seen on an embedded Google map. onViewCreated sets up the MapView,
 * requests the map asynchronously and reads the BluetoothDeviceModel and Device2 from the
 * arguments, while the lifecycle overrides forward resume, pause and destroy to the MapView. When
 * the map is ready, location permission is requested, and once granted a marker titled with the
 * Bluetooth name is placed at the device's coordinates and the camera zooms in on it.
 */
package com.obvoza.android.fragment;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.BluetoothDeviceModel;
import com.obvoza.android.model.Device2;

public class BluetoothDeviceMapFragment extends BaseFragment implements OnMapReadyCallback {
    private BluetoothDeviceModel bluetoothDeviceModel;
    private Device2 deviceModel;
    private MapView mapView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((MainActivity) baseActivity).setTitleToolBar(baseActivity.getString(R.string.nearby_debive), false);
        return inflater.inflate(R.layout.fragment_bluetooth_device_map, container, false);
    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Firebase Event logs
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());
        mapView = view.findViewById(R.id.mapView);
        // The saved state is forwarded so the MapView can restore itself.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        mapView.onResume(); // needed to get the map to display immediately
        if (getArguments() != null) {
            bluetoothDeviceModel =
                    getArguments().getParcelable("bluetoothDeviceModel");
            deviceModel =
                    getArguments().getParcelable("deviceModel");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mapView != null) {
            // Clearing the reference makes onResume and onPause skip the map after the view is
            // gone.
            mapView.onDestroy();
            mapView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Both coarse and fine location are requested before anything is drawn; if they are
        // denied, the map is left as it is with no marker.
        baseActivity.checkSelfPermission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, new BaseActivity.PermissionCallback() {
            @Override
            public void permGranted() {
                // A marker is drawn only when the map exists, the device was passed in, and both
                // latitude and longitude are non-null.
                if (googleMap != null && deviceModel != null && deviceModel.getLat() != null && deviceModel.getLng() != null) {
                    googleMap.addMarker(new MarkerOptions().position(new LatLng(deviceModel.getLat(), deviceModel.getLng()))
                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.orange_marker)).title(bluetoothDeviceModel.bluetooth_name));
                    CameraUpdate center =
                            CameraUpdateFactory.newLatLng(new LatLng(deviceModel.getLat(),
                                    deviceModel.getLng()));
                    // The camera jumps to the device first, then animates to zoom level 16 on the
                    // same point.
                    googleMap.moveCamera(center);
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(deviceModel.getLat(),
                            deviceModel.getLng()), 16f));

                }

            }

            @Override
            public void permDenied() {

            }
        });
    }
}
