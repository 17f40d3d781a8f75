/*
 * Passes the newly chosen java.util.Date; with one method, a lambda can implement it.
 */
package com.obvoza.android.presenter;

import java.util.Date;

public interface TimeChangedListener {
    void timeChanged(Date date);
}
