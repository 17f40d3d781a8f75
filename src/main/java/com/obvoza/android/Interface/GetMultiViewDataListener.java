/*
 * Single no-argument callback signalling that multi-view data has arrived.
 */
package com.obvoza.android.Interface;

public interface GetMultiViewDataListener {
    void onMultiViewDataReceived();
}
