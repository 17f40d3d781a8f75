/*
 * Single on/off setting, false until setEnable(true) is called.
 */
package com.obvoza.android.model;

public class AirportProximityDistance {
    boolean enable;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
