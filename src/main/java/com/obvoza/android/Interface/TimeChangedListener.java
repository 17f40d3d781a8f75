/*
 * Single callback that passes the newly chosen java.util.Date.
 */
package com.obvoza.android.Interface;

import java.util.Date;

public interface TimeChangedListener {

    void timeChanged(Date date);
}
