/*
 * Value object holding a plan name, a cycle text and a month count, all set by the single
 * constructor.
 */
package com.obvoza.android.model;

public class FasterTrackerPlan {
    public String name;
    public String cycle;

    public FasterTrackerPlan(String name, String cycle, int months) {
        this.name = name;
        this.cycle = cycle;
        this.months = months;
    }

    public int months;
}
