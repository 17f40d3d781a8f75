package com.obvoza.android.model;

/**
 * A device's type, as answered by getDeviceTypeDetail.
 */
public class DeviceTypeModel {
    private int typeId;

    public int getTypeId() {
        return typeId;
    }
}
