/*
 * Groups a DeviceDetails object with the list of Device2 entries and offers lookups of a device by
 * its id, given as text.
 */
package com.obvoza.android.model;

import java.util.List;

public class Dashboard2 {
    private DeviceDetails details;
    public List<Device2> devices;

    public DeviceDetails getDetails() {
        return details;
    }

    public void setDetails(DeviceDetails details) {
        this.details = details;
    }

    public List<Device2> getDevices() {
        return devices;
    }

    public void setDevices(List<Device2> new_updated_devices) {
        this.devices = new_updated_devices;
    }

    /**
     * Turns each device's Integer id into text with String.valueOf and compares it to device_id,
     * so id 42 matches "42" but not " 42"; a null or empty list returns false.
     */
    public boolean isDeviceExists(String device_id){
        if(devices != null && devices.size()>0)
            for(Device2 device : devices){
                if(String.valueOf(device.getDevice_id()).equals(device_id))
                    return true;
            }
        return false;
    }

    /**
     * Uses the same text comparison and returns the first match, or null when none matches;
     * devices must be set before calling.
     */
    public Device2 getDeviceById(String device_id){
        for(Device2 device : devices){
            if(String.valueOf(device.getDevice_id()).equals(device_id))
                return  device;
        }
        return null;
    }
}
