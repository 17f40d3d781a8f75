/*
 * Passes the MarkerClusterItem picked from a popup list; it has a single method.
 */
package com.obvoza.android.presenter;

import com.obvoza.android.model.MarkerClusterItem;

public interface PopupListMarkerClickListener {
    void onMarkerSelected(MarkerClusterItem item);
}
