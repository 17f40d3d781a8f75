package com.obvoza.android.model;

import java.util.List;

/**
 * The devices of an account, as listed by getDeviceList.
 */
public class Descendants {
    private List<Device> devices;

    public List<Device> getDevices() {
        return devices;
    }
}
