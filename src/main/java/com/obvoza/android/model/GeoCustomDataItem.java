/*
 * One labelled entry with optional description, title and url. The two-argument constructor sets
 * only label and value and leaves the rest null.
 */
package com.obvoza.android.model;

public class GeoCustomDataItem {

    public String description;
    public String label;
    public String value;
    public String title;
    public String url;

    public GeoCustomDataItem() {
    }

    public GeoCustomDataItem(String label, String value) {
        this.label = label;
        this.value = value;
    }
}
