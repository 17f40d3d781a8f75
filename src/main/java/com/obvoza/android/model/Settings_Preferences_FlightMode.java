package com.obvoza.android.model;

/**
 * flight_mode of SettingsPreferences: start in epoch seconds, duration in minutes.
 */
public class Settings_Preferences_FlightMode {
    private boolean enable;
    private boolean automatic;
    private long start;
    private int duration;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isAutomatic() {
        return automatic;
    }

    public void setAutomatic(boolean automatic) {
        this.automatic = automatic;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
