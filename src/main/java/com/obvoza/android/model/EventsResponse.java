package com.obvoza.android.model;

/**
 * An alert event of a device. created is a time in milliseconds; lat and lng are 0 when the event
 * has no position.
 */
public class EventsResponse {
    private int id;
    private int device_id;
    private String device_name;
    private String alarm_type;
    private String message;
    private float lat;
    private float lng;
    private int speed;
    private long created;
    private boolean read;

    public int getId() {
        return id;
    }

    public int getDevice_id() {
        return device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getAlarm_type() {
        return alarm_type;
    }

    public void setAlarm_type(String alarm_type) {
        this.alarm_type = alarm_type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    public int getSpeed() {
        return speed;
    }

    public long getCreated() {
        return created;
    }

    public boolean isRead() {
        return read;
    }
}
