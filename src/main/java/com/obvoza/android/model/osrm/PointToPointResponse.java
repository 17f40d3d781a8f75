/*
 * Top of the reply from both APIOSRM calls: a code string, plus waypoint and route lists that
 * start empty.
 */
package com.obvoza.android.model.osrm;

import java.util.ArrayList;

public class PointToPointResponse {
    public String code;
    public ArrayList<Waypoint> waypoints = new ArrayList<Waypoint>();
    public ArrayList<Route> routes = new ArrayList<Route>();
}
