/*
 * Builds a beep request: setDevice appends each device id, duplicates included, while period and
 * type stay fixed at 2 and 1.
 */
package com.obvoza.android.model;

import java.util.ArrayList;

public class APIv3BeepRequest {

    private ArrayList<Integer> devices = new ArrayList<>();

    private int beepPeriod = 2;

    private int beepType = 1;

    public void setDevice(int deviceID) {
        devices.add(deviceID);
    }
}
