/*
 * Single-method callback that passes the NotiHistoryModel that was clicked.
 */
package com.obvoza.android.Interface;

import com.obvoza.android.model.NotiHistoryModel;

public interface EventClickListener{
    void onClick(NotiHistoryModel model);
}
