/*
 * Groups plans that share an id string and an interval, with a list position, an SMS limit and
 * selection state. compareTo and the descending comparator both put larger intervals first.
 */
package com.obvoza.android.model;

import java.util.ArrayList;
import java.util.Comparator;

public class EuropPlanGrop implements Comparable<EuropPlanGrop> {


    public int listPosition;
    public ArrayList<DevicePlan> devicePlanList = new ArrayList<DevicePlan>();
    public String stripId;
    public int interval;
    public int maxSmsPerMonth;
    public boolean selected;


    /**
     * Stores the caller's list itself, so later changes to it show here, and leaves interval at 0.
     */
    public EuropPlanGrop(int listPosition, final ArrayList<DevicePlan> devicePlanList, final String stripId) {
        this.listPosition = listPosition;
        this.devicePlanList = devicePlanList;
        this.stripId = stripId;
    }

    public EuropPlanGrop(int listPosition, final ArrayList<DevicePlan> devicePlanList, final String stripId, int interval) {
        this.listPosition = listPosition;
        this.devicePlanList = devicePlanList;
        this.stripId = stripId;
        this.interval = interval;
    }

    @Override
    public int compareTo(EuropPlanGrop eg) {
        // Larger interval first: this.interval 60 against 10 gives 10 - 60 = -50, so the group
        // with 60 sorts ahead.
        return eg.interval - this.interval;
    }


    public static Comparator<EuropPlanGrop> descending = new Comparator<EuropPlanGrop>() {

        public int compare(EuropPlanGrop s1, EuropPlanGrop s2) {

            // Gives the same order as compareTo, for callers that pass a Comparator explicitly.
            return s2.interval - s1.interval;
        }
    };
}
