package com.obvoza.android.model;

/**
 * One CSV export row. The CSV writer reads the columns through the getters, named after the
 * header ("Date", "Latitude", "Longitude", "Speed", "Link").
 */
public class BeanModel {
    private String date;
    private String latitude;
    private String longitude;
    private String speed;
    private String link;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
