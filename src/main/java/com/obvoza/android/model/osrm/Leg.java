/*
 * One leg of a Route, holding distance, duration, weight, summary and a step list that starts
 * empty.
 */
package com.obvoza.android.model.osrm;

import java.util.ArrayList;

public class Leg {
    public float distance;
    public float duration;
    public float weight;
    public String summary;
    public ArrayList<Step> steps = new ArrayList<Step>();
}
