package com.obvoza.android.model;

import java.util.ArrayList;

/**
 * The account's devices with their subscriptions (getDeviceSubscriptionDEV).
 */
public class DeviceDetails {
    private ArrayList<Device2> devices;

    public ArrayList<Device2> getDevices() {
        return devices;
    }
}
