/*
 * Alarm record with package-private fields and no accessors.
 */
package com.obvoza.android.model;

public class AlarmsModel {
    int alarm_id;
    int device_id;
    int alarm_number;
    String direction;
}
