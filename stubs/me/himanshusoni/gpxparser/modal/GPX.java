// Stand-in for gpx-parser (not served on Maven Central): only the members this app calls.
package me.himanshusoni.gpxparser.modal;

import java.util.HashSet;

/** A GPX document: its version and creator attributes and its routes. */
public class GPX {
    private String version, creator;
    private HashSet<Route> routes = new HashSet<>();

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public HashSet<Route> getRoutes() {
        return routes;
    }

    public void setRoutes(HashSet<Route> routes) {
        this.routes = routes;
    }
}
