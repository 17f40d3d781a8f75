/*
 * Pairs a title with a description, both set through the constructor.
 */
package com.obvoza.android.model;

public class OffersToGetPoints {

    public String title;
    public String description;

    public OffersToGetPoints(String title, String description) {
        this.title = title;
        this.description = description;
    }
}
