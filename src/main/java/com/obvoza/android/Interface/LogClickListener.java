/*
 * Single-method callback that passes the HistoryMarker that was clicked.
 */
package com.obvoza.android.Interface;

import com.obvoza.android.model.HistoryMarker;

public interface LogClickListener {
    void onClick(HistoryMarker marker);
}
