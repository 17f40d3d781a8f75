/*
 * Reports through one boolean whether any record exists.
 */
package com.obvoza.android.presenter;

public interface NoRecordsListener {
    void hasRecord(boolean hasRecord);
}
