// Stand-in for gpx-parser (not served on Maven Central): only the members this app calls.
package me.himanshusoni.gpxparser.modal;

import java.util.Date;

/** A point with latitude and longitude in degrees, and optional time, name and description. */
public class Waypoint {
    private final double latitude, longitude;
    private Date time;
    private String name, description;

    public Waypoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
