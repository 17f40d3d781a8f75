package com.obvoza.android.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.obvoza.android.fragment.trackingmode.schedule.Schedule;
import com.obvoza.android.fragment.trackingmode.schedule.ScheduleDao;
import com.obvoza.android.fragment.trackingmode.schedule.ScheduleDay;
import com.obvoza.android.fragment.trackingmode.schedule.ScheduleDaysDao;
import com.obvoza.android.fragment.trackingmode.schedule.ScheduleDaysDao_Impl;

/**
 * The Room database of the battery-saver schedules kept on the phone. room-compiler generates
 * AppDatabase_Impl and ScheduleDao_Impl; the day DAO is the given ScheduleDaysDao_Impl, so its
 * accessor is written here instead of being left abstract.
 */
@Database(entities = {Schedule.class, ScheduleDay.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public static final String DATABASE_NAME = "schedule_database";

    private static volatile AppDatabase INSTANCE;

    private volatile ScheduleDaysDao scheduleDaysDao;

    public abstract ScheduleDao scheduleDao();

    public ScheduleDaysDao scheduleDaysDao() {
        if (scheduleDaysDao == null) {
            synchronized (this) {
                if (scheduleDaysDao == null) {
                    scheduleDaysDao = new ScheduleDaysDao_Impl(this);
                }
            }
        }
        return scheduleDaysDao;
    }

    public static AppDatabase getDatabase(Context context) {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DATABASE_NAME).build();
                }
            }
        }
        return INSTANCE;
    }
}
