/*
 * Reports a selected network's name and MAC address as two strings, name first.
 */
package com.obvoza.android.presenter;

public interface WifiListInterface {
    void onWifiSelected(String name, String macAddress);
}
