/*
 * Click callback that carries the chosen NotiHistoryModel; with one method, a lambda fits.
 */
package com.obvoza.android.presenter;

import com.obvoza.android.model.NotiHistoryModel;

public interface EventClickListener {
    void onClick(NotiHistoryModel notiHistoryModel);
}
