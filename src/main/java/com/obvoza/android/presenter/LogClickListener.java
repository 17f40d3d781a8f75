/*
 * Click callback that passes the chosen HistoryMarker; with one method, a lambda fits.
 */
package com.obvoza.android.presenter;

import com.obvoza.android.model.HistoryMarker;

public interface LogClickListener {
    void onClick(HistoryMarker historyMarker);
}
