package com.obvoza.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.obvoza.android.R;
import com.obvoza.android.model.MarkerClusterItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws the home map's trackers: each one as its marker layout (red for a GSM fix, "Renew" for an
 * expired or inactive plan) with its name and photo, and a group of trackers too close to tell
 * apart as one marker with their count.
 */
public class MarkerRenderer extends DefaultClusterRenderer<MarkerClusterItem> {

    /** Told when a tracker's photo has arrived and its marker was redrawn. */
    public interface OnMarkerIconLoaded {
        void onIconLoaded();
    }

    private final Context context;
    private final OnMarkerIconLoaded listener;
    private final RequestManager glide;
    private final IconGenerator clusterIconGenerator;
    private final TextView clusterCountTV;
    private final Map<String, Bitmap> photos = new HashMap<>();

    public MarkerRenderer(Context context, GoogleMap map, ClusterManager<MarkerClusterItem> clusterManager,
                          OnMarkerIconLoaded listener) {
        this(context, map, clusterManager, listener, null);
    }

    public MarkerRenderer(Context context, GoogleMap map, ClusterManager<MarkerClusterItem> clusterManager,
                          OnMarkerIconLoaded listener, RequestManager glide) {
        super(context, map, clusterManager);
        this.context = context;
        this.listener = listener;
        this.glide = glide;
        View clusterView = LayoutInflater.from(context).inflate(R.layout.custom_cluster_layout, null);
        clusterCountTV = clusterView.findViewById(R.id.countTV);
        clusterIconGenerator = new IconGenerator(context.getApplicationContext());
        clusterIconGenerator.setContentView(clusterView);
        clusterIconGenerator.setBackground(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected boolean shouldRenderAsCluster(@NonNull Cluster<MarkerClusterItem> cluster) {
        return cluster.getSize() > 1;
    }

    @Override
    protected void onBeforeClusterItemRendered(@NonNull MarkerClusterItem item, @NonNull MarkerOptions markerOptions) {
        markerOptions.title(item.getTitle()).icon(getItemIcon(item)).anchor(0.5f, 0.5f)
                .zIndex(item.isSelected ? 1f : 0f);
    }

    @Override
    protected void onClusterItemUpdated(@NonNull MarkerClusterItem item, @NonNull Marker marker) {
        marker.setTitle(item.getTitle());
        marker.setIcon(getItemIcon(item));
        marker.setZIndex(item.isSelected ? 1f : 0f);
    }

    @Override
    protected void onClusterItemRendered(@NonNull MarkerClusterItem item, @NonNull Marker marker) {
        final String url = item.getIconUrl();
        if (glide == null || TextUtils.isEmpty(url) || photos.containsKey(url)) {
            return;
        }
        glide.asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                photos.put(url, resource);
                Marker shown = getMarker(item);
                if (shown != null) {
                    shown.setIcon(getItemIcon(item));
                }
                if (listener != null) {
                    listener.onIconLoaded();
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    @Override
    protected void onBeforeClusterRendered(@NonNull Cluster<MarkerClusterItem> cluster, @NonNull MarkerOptions markerOptions) {
        markerOptions.icon(getClusterIcon(cluster));
    }

    @Override
    protected void onClusterUpdated(@NonNull Cluster<MarkerClusterItem> cluster, @NonNull Marker marker) {
        marker.setIcon(getClusterIcon(cluster));
    }

    private BitmapDescriptor getClusterIcon(Cluster<MarkerClusterItem> cluster) {
        clusterCountTV.setText(String.valueOf(cluster.getSize()));
        return BitmapDescriptorFactory.fromBitmap(clusterIconGenerator.makeIcon());
    }

    private BitmapDescriptor getItemIcon(MarkerClusterItem item) {
        String status = item.mDevice != null ? item.mDevice.getStatus() : null;
        boolean renew = "expired".equals(status) || "inactive".equals(status);
        int layout = renew ? R.layout.custom_renew_marker_layout_red
                : "GSM".equalsIgnoreCase(item.getType()) ? R.layout.custom_marker_layout_red : R.layout.custom_marker_layout;
        View view = LayoutInflater.from(context).inflate(layout, null);
        TextView nameTV = view.findViewById(R.id.text);
        nameTV.setText(renew ? "Renew" : item.getTitle());
        nameTV.setVisibility(renew || item.isShowName ? View.VISIBLE : View.GONE);
        ImageView userIV = view.findViewById(R.id.userIV);
        Bitmap photo = item.getIconUrl() != null ? photos.get(item.getIconUrl()) : null;
        if (photo != null) {
            userIV.setImageBitmap(photo);
        } else {
            userIV.setImageResource(R.drawable.ic_tracker);
        }
        IconGenerator generator = new IconGenerator(context.getApplicationContext());
        generator.setContentView(view);
        generator.setBackground(new ColorDrawable(Color.TRANSPARENT));
        return BitmapDescriptorFactory.fromBitmap(generator.makeIcon());
    }
}
