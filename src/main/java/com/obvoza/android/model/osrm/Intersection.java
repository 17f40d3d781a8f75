/*
 * Intersection data inside a Step: in and out values, plus entry flags, location numbers and
 * bearings, each list starting empty.
 */
package com.obvoza.android.model.osrm;

import java.util.ArrayList;

public class Intersection {
    public float out;
    public float in;
    public ArrayList<Boolean> entry = new ArrayList<Boolean>();
    public ArrayList<Double> location = new ArrayList<Double>();
    public ArrayList<Integer> bearings = new ArrayList<Integer>();
}
