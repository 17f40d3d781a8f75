/*
 * Pairs a device id with a remind time and a time type, both starting at zero.
 */
package com.obvoza.android.model;

public class FotaRemindDeviceForUpdateModel {

    public long remind_time = 0;
    public String device_id;
    public int time_type = 0;
}
