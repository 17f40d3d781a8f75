/*
 * Holds the figures shown for one trip report: per-sample speed and battery arrays, speed and
 * distance summaries, duration and stop totals, speed-alert and battery-alert texts, and lists of
 * history markers for top speeds and longest durations. All state is private and reached only
 * through plain getters and setters, which store and return references as given without copying,
 * validating or converting them. Summary values are kept as preformatted strings, so units and
 * number formats are whatever the caller put in.
 */
package com.obvoza.android.model;

import java.util.ArrayList;

public class TripReportModel {

    /**
     * Raw sample arrays. The getters hand back the same array, so a caller that writes into it
     * changes this report too.
     */
    private int[] speedList;
    private int[] batteryList;
    /**
     * The distance figure and its unit are separate strings; the unit is not combined with the
     * number anywhere in this class.
     */
    private String maximum_speed;
    private String estimated_distance;
    private String distance_unit;

    /**
     * Durations, averages and stop counts are all strings, so no arithmetic or comparison happens
     * in this class.
     */
    private String total_duration;
    private String movement_duration;
    private String average_speed;
    private String average_speed_moving;
    private String total_stop_time;
    private String total_stops;

    /**
     * Five text values for the speed alert section, declared together on one line; each has its
     * own getter and setter below.
     */
    private String speed_alert_heading, speed_alert_tv1, speed_alert_tv2, speed_alert_address1, speed_alert_address2;
    /**
     * Starts as an empty list, so getMaxSpeedList returns an empty list rather than null until a
     * setter replaces it.
     */
    private ArrayList<HistoryMarker> maxSpeedList = new ArrayList<>();
    /**
     * Has no initializer, unlike maxSpeedList, so getMaxDurationList returns null until
     * setMaxDurationList is called; callers must check for null.
     */
    private ArrayList<HistoryMarker> maxDurationList;

    public int[] getSpeedList() {
        return speedList;
    }

    public void setSpeedList(int[] speedList) {
        this.speedList = speedList;
    }

    public int[] getBatteryList() {
        return batteryList;
    }

    public void setBatteryList(int[] batteryList) {
        this.batteryList = batteryList;
    }

    public ArrayList<HistoryMarker> getMaxDurationList() {
        return maxDurationList;
    }

    public void setMaxDurationList(ArrayList<HistoryMarker> maxDurationList) {
        this.maxDurationList = maxDurationList;
    }

    public ArrayList<HistoryMarker> getMaxSpeedList() {
        return maxSpeedList;
    }

    public void setMaxSpeedList(ArrayList<HistoryMarker> maxSpeedList) {
        this.maxSpeedList = maxSpeedList;
    }

    public String getEstimated_distance() {
        return estimated_distance;
    }

    public void setEstimated_distance(String estimated_distance) {
        this.estimated_distance = estimated_distance;
    }

    /**
     * The setter for this field sits further down, after the distance unit accessors.
     */
    public String getMaximum_speed() {
        return maximum_speed;
    }

    public String getDistance_unit() {
        return distance_unit;
    }

    public void setDistance_unit(String distance_unit) {
        this.distance_unit = distance_unit;
    }

    public void setMaximum_speed(String maximum_speed) {
        this.maximum_speed = maximum_speed;
    }

    public String getTotal_duration() {
        return total_duration;
    }

    public void setTotal_duration(String total_duration) {
        this.total_duration = total_duration;
    }

    public String getAverage_speed() {
        return average_speed;
    }

    public void setAverage_speed(String average_speed) {
        this.average_speed = average_speed;
    }

    public String getMovement_duration() {
        return movement_duration;
    }

    public void setMovement_duration(String movement_duration) {
        this.movement_duration = movement_duration;
    }

    public String getAverage_speed_moving() {
        return average_speed_moving;
    }

    public void setAverage_speed_moving(String average_speed_moving) {
        this.average_speed_moving = average_speed_moving;
    }

    public String getTotal_stop_time() {
        return total_stop_time;
    }

    public void setTotal_stop_time(String total_stop_time) {
        this.total_stop_time = total_stop_time;
    }

    public String getTotal_stops() {
        return total_stops;
    }

    public void setTotal_stops(String total_stops) {
        this.total_stops = total_stops;
    }


    public String getSpeed_alert_heading() {
        return speed_alert_heading;
    }

    public void setSpeed_alert_heading(String speed_alert_heading) {
        this.speed_alert_heading = speed_alert_heading;
    }

    public String getSpeed_alert_tv1() {
        return speed_alert_tv1;
    }

    public void setSpeed_alert_tv1(String speed_alert_tv1) {
        this.speed_alert_tv1 = speed_alert_tv1;
    }

    public String getSpeed_alert_tv2() {
        return speed_alert_tv2;
    }

    public void setSpeed_alert_tv2(String speed_alert_tv2) {
        this.speed_alert_tv2 = speed_alert_tv2;
    }

    public String getSpeed_alert_address1() {
        return speed_alert_address1;
    }

    public void setSpeed_alert_address1(String speed_alert_address1) {
        this.speed_alert_address1 = speed_alert_address1;
    }

    public String getSpeed_alert_address2() {
        return speed_alert_address2;
    }

    public void setSpeed_alert_address2(String speed_alert_address2) {
        this.speed_alert_address2 = speed_alert_address2;
    }

    /**
     * The battery alert accessors read fields declared at the bottom of the class; Java allows
     * this use before the declaration because they are instance fields.
     */
    public String getLow_battery_alert_tv() {
        return low_battery_alert_tv;
    }

    public void setLow_battery_alert_tv(String low_battery_alert_tv) {
        this.low_battery_alert_tv = low_battery_alert_tv;
    }

    public String getLow_battery_alert_address() {
        return low_battery_alert_address;
    }

    public void setLow_battery_alert_address(String low_battery_alert_address) {
        this.low_battery_alert_address = low_battery_alert_address;
    }

    public String getBattery_start_level() {
        return battery_start_level;
    }

    public void setBattery_start_level(String battery_start_level) {
        this.battery_start_level = battery_start_level;
    }

    public String getBattery_lowest_level() {
        return battery_lowest_level;
    }

    public void setBattery_lowest_level(String battery_lowest_level) {
        this.battery_lowest_level = battery_lowest_level;
    }

    public String getBattery_alert_heading() {
        return battery_alert_heading;
    }

    public void setBattery_alert_heading(String battery_alert_heading) {
        this.battery_alert_heading = battery_alert_heading;
    }

    /**
     * Five text values for the battery alert section, including the start and lowest levels as
     * strings; all stay null until set.
     */
    private String low_battery_alert_tv, low_battery_alert_address, battery_start_level, battery_lowest_level, battery_alert_heading;
}
