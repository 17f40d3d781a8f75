/*
 * Builds a location request: setDevice appends device ids in call order, and both boolean options
 * start true with no setter to change them.
 */
package com.obvoza.android.model;

import java.util.ArrayList;

public class APIv3GetLocationRequest {

    private ArrayList<Integer> devices = new ArrayList<>();

    private boolean forceGpsRead = true;

    private boolean sendGsmBeforeLock = true;

    public void setDevice(int deviceID) {
        devices.add(deviceID);
    }
}
