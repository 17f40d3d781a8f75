/*
 * Room entity for one row of the schedule table, holding one tracking-mode schedule entry: an
 * option number, an on/off flag, an every-day flag, start and end time strings and a label.
 */
package com.obvoza.android.fragment.trackingmode.schedule;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

// Tracking Mode SCHEDULER

@Entity(tableName = "schedule")
public class Schedule {

    /**
     * Room ignores this constructor, so it is only for building new rows in code. It leaves
     * scheduleId at 0, which autoGenerate treats as unset, so the insert assigns the id.
     */
    @Ignore
    public Schedule(int option, boolean switcher, boolean isEveryday, String timeStart, String timeEnd, String label) {
        this.option = option;
        this.switcher = switcher;
        this.isEveryday = isEveryday;
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
        this.label = label;
    }

    /**
     * Room uses this constructor when reading rows, because it takes every column, including the
     * stored id.
     */
    public Schedule(long scheduleId, int option, boolean switcher, boolean isEveryday, String timeStart, String timeEnd, String label) {
        this.scheduleId = scheduleId;
        this.option = option;
        this.switcher = switcher;
        this.isEveryday = isEveryday;
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
        this.label = label;
    }

    /**
     * The key is generated on insert and identifies the row for updateAll and delete.
     */
    @PrimaryKey(autoGenerate = true)
    public long scheduleId;

    @ColumnInfo(name = "option")
    public int option;

    @ColumnInfo(name = "switcher")
    public boolean switcher;

    @ColumnInfo(name = "isEveryday")
    public boolean isEveryday;

    @ColumnInfo(name = "timeStart")
    public String timeStart;

    @ColumnInfo(name = "timeEnd")
    public String timeEnd;

    @ColumnInfo(name = "label")
    public String label;
}
