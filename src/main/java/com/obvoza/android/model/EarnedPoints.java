package com.obvoza.android.model;

/**
 * One row of the wallet's earned-points list.
 */
public class EarnedPoints {
    public String title;
    public String date;
    public String points;

    public EarnedPoints(String title, String date, String points) {
        this.title = title;
        this.date = date;
        this.points = points;
    }
}
