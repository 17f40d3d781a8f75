/*
 * One route in a PointToPointResponse, with its totals, a weight name and a leg list that starts
 * empty.
 */
package com.obvoza.android.model.osrm;

import java.util.ArrayList;

public class Route {
    public float distance;
    public float duration;
    public float weight;
    public String weight_name;
    public ArrayList<Leg> legs = new ArrayList<Leg>();
}
