/*
 * Single callback that passes the MarkerClusterItem picked from a popup list.
 */
package com.obvoza.android.Interface;

import com.obvoza.android.model.MarkerClusterItem;

public interface PopupListMarkerClickListener {
    void onMarkerSelected(MarkerClusterItem item);
}
