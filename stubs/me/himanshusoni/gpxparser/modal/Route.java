// Stand-in for gpx-parser (not served on Maven Central): only the members this app calls.
package me.himanshusoni.gpxparser.modal;

import java.util.ArrayList;

/** An ordered list of route points. */
public class Route {
    private ArrayList<Waypoint> routePoints = new ArrayList<>();

    public ArrayList<Waypoint> getRoutePoints() {
        return routePoints;
    }

    public void setRoutePoints(ArrayList<Waypoint> routePoints) {
        this.routePoints = routePoints;
    }
}
