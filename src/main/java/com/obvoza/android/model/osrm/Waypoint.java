/*
 * Waypoint in a PointToPointResponse; its location list holds Float values, unlike the Double
 * lists elsewhere.
 */
package com.obvoza.android.model.osrm;

import java.util.ArrayList;

public class Waypoint {
    public float distance;
    public String name;
    public ArrayList<Float> location = new ArrayList<Float>();
    public String hint;
}
