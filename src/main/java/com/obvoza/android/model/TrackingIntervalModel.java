/*
 * Describes one selectable tracking interval option: a name, a description, a numeric value, an
 * optional type, awake and sleep times split into hours and minutes, and a selected flag. The five
 * constructors fill different subsets of these, and any field a constructor skips keeps its
 * default of null, 0 or false.
 */
package com.obvoza.android.model;

public class TrackingIntervalModel {

    public String name;
    public String description;
    public String type;
    public int value;
    public int awakeTimeHH;
    public int awakeTimeMM;
    public int sleepTimeHH;
    public int sleepTimeMM;
    public boolean isPlainText;
    public boolean selected;

    public TrackingIntervalModel(String name, String desc, int value, int awakeTimeHH, int awakeTimeMM, int sleepTimeHH, int sleepTimeMM) {
        this.name = name;
        this.description = desc;
        this.value = value;
        this.awakeTimeHH = awakeTimeHH;
        this.awakeTimeMM = awakeTimeMM;
        this.sleepTimeHH = sleepTimeHH;
        this.sleepTimeMM = sleepTimeMM;
    }

    public TrackingIntervalModel(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public TrackingIntervalModel(String name, String description, int value) {
        this.name = name;
        this.description = description;
        this.value = value;
    }

    public TrackingIntervalModel(String name, String description, int value, String type) {
        this.name = name;
        this.description = description;
        this.value = value;
        this.type = type;
    }

    /**
     * Builds a text-only entry: only the description and isPlainText are set, so name stays null
     * and value stays 0.
     */
    public TrackingIntervalModel(String description, boolean isPlainText) {
        this.description = description;
        this.isPlainText = isPlainText;
    }
}
