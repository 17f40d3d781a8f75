/*
 * Single callback that passes a chosen Wi-Fi SSID and its password.
 */
package com.obvoza.android.Interface;

public interface WifiListInterface {
    void onWifiSelected(String ssid, String password);
}
