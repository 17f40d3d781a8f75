/*
 * Package-private, yet the public MapFragmentInterface extends it, so drawHistory reaches callers
 * through that interface.
 */
package com.obvoza.android.presenter;

import com.obvoza.android.model.HistoryMarker;

import java.util.List;

interface HistoryDrawer {
    void drawHistory(List<HistoryMarker> markers, long fromTime, long toTime, String stat);
}
