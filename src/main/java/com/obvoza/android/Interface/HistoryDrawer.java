/*
 * Package-private drawing contract, exposed outside this package only through
 * MapFragmentInterface, which extends it.
 */
package com.obvoza.android.Interface;

import com.obvoza.android.model.HistoryMarker;

import java.util.List;

interface HistoryDrawer {
    void drawHistory(List<HistoryMarker> markers, long startTime, long endTime, String UUID);
}
