package com.obvoza.android.fragment.trackingmode.schedule;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

// Tracking Mode SCHEDULER: one weekday (0 = Sunday .. 6 = Saturday) of a Schedule

@Entity
public class ScheduleDay {

    /**
     * scheduleDayId stays 0 for new rows, so the insert lets the database assign it.
     */
    public ScheduleDay(int day, long scheduleOwnerId) {
        this.day = day;
        this.scheduleOwnerId = scheduleOwnerId;
    }

    @PrimaryKey(autoGenerate = true)
    public long scheduleDayId;

    public int day;

    /**
     * The scheduleId of the Schedule this day belongs to.
     */
    public long scheduleOwnerId;
}
