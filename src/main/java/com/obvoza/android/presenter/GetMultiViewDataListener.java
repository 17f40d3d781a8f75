/*
 * No-argument callback for received data; with a single method, a lambda can implement it.
 */
package com.obvoza.android.presenter;

public interface GetMultiViewDataListener {
    void onMultiViewDataReceived();
}
