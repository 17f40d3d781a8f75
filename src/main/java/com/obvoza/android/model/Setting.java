package com.obvoza.android.model;

/**
 * Beep settings of a device: how many beeps, and how long a long beep lasts.
 */
public class Setting {
    private int beepCount;
    private int beepLongDuration;

    public int getBeepCount() {
        return beepCount;
    }

    public int getBeepLongDuration() {
        return beepLongDuration;
    }
}
