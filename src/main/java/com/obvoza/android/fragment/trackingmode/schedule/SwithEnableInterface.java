/*
 * Reports a schedule switch change; SchedulerFragment saves it for the row at position.
 */
package com.obvoza.android.fragment.trackingmode.schedule;

public interface SwithEnableInterface {
    void toggle(boolean isChecked, int position);
}
