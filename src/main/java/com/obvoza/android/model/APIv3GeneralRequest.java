package com.obvoza.android.model;

/**
 * Request body holding a single name, e.g. a device's new name.
 */
public class APIv3GeneralRequest {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
