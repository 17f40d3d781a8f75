package com.obvoza.android.model;

/**
 * Flight-mode settings of a device: start in epoch seconds, duration in minutes.
 */
public class FlightModeModel {
    private boolean enable;
    private boolean automatic;
    private long start;
    private int duration;

    public boolean isEnable() {
        return enable;
    }

    public boolean isAutomatic() {
        return automatic;
    }

    public long getStart() {
        return start;
    }

    public int getDuration() {
        return duration;
    }
}
