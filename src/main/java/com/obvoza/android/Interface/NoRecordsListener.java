/*
 * Single callback that reports, as a boolean, whether any records exist.
 */
package com.obvoza.android.Interface;

public interface NoRecordsListener {
    void hasRecord(boolean isHaveRecords);
}
