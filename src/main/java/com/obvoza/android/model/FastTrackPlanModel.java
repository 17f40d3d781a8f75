/*
 * Plain holder of a fast-track plan's id, currency, plan, group, seconds and price, with no logic.
 */
package com.obvoza.android.model;

public class FastTrackPlanModel {

    public int planId;
    public String currency;
    public PlanDTO planDTO;
    public float groupId;
    public float fastTrackSeconds;
    public float price;

}
