/*
 * One step of a Leg, holding its measures, names, mode, a Maneuver and a geometry string, plus
 * intersections. The maneuver field starts null, while the intersection list starts empty.
 */
package com.obvoza.android.model.osrm;

import java.util.ArrayList;

public class Step {
    public String driving_side;
    public float weight;
    public float distance;
    public float duration;
    public String name;
    public String ref;
    public Maneuver maneuver;
    public String mode;
    public String geometry;
    public ArrayList<Intersection> intersections = new ArrayList<Intersection>();
}
