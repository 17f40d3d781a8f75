package com.obvoza.android.model;

/**
 * The phone registered as a locator device.
 */
public class PhoneLocatorModel {
    private String deviceId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
