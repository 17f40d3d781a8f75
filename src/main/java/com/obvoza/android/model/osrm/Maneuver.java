/*
 * Maneuver data held by a Step: a location list, bearings before and after, and type and modifier
 * strings.
 */
package com.obvoza.android.model.osrm;

import java.util.ArrayList;

public class Maneuver {
    public ArrayList<Double> location = new ArrayList<Double>();
    public float bearing_before;
    public float bearing_after;
    public String type;
    public String modifier;
}
