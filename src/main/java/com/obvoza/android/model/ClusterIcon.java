package com.obvoza.android.model;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * Map cluster item with its own marker icon. It has no snippet.
 */
public class ClusterIcon implements ClusterItem {
    private final LatLng position;
    private final BitmapDescriptor markerIcon;
    private final String title;

    public ClusterIcon(LatLng position, BitmapDescriptor markerIcon, String title) {
        this.position = position;
        this.markerIcon = markerIcon;
        this.title = title;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    public BitmapDescriptor getMarkerIcon() {
        return markerIcon;
    }
}
