package com.obvoza.android.model;

/**
 * Short device entry (id, name, active flag) of the Descendants list; Device2 is the full device.
 */
public class Device {
    private String deviceId;
    private String deviceName;
    private boolean is_active;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public boolean isIs_active() {
        return is_active;
    }
}
