/*
 * Room result type that pairs one Schedule with every ScheduleDay whose scheduleOwnerId equals
 * that schedule's scheduleId.
 */
package com.obvoza.android.fragment.trackingmode.schedule;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

public class ScheduleWithDays {
    @Embedded
    public Schedule schedule;
    @Relation(parentColumn = "scheduleId", entityColumn = "scheduleOwnerId")
    public List<ScheduleDay> schedulesDays;
}
