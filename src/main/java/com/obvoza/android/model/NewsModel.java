package com.obvoza.android.model;

/**
 * A news entry of the referral screen; only the headline is shown.
 */
public class NewsModel {
    public String title;
    public String description;
    public String imageUrl;

    public NewsModel(String title, String description, String imageUrl) {
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
    }
}
