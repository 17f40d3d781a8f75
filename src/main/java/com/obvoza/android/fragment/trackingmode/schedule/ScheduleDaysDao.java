package com.obvoza.android.fragment.trackingmode.schedule;

import androidx.lifecycle.LiveData;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Implemented by ScheduleDaysDao_Impl, which AppDatabase.scheduleDaysDao() hands out. It is not
 * annotated @Dao and not returned by an abstract method of AppDatabase, so room-compiler does not
 * generate a second ScheduleDaysDao_Impl. The annotations below give the statements the Impl runs.
 */
public interface ScheduleDaysDao {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    List<Long> insertAll(ScheduleDay... scheduledays);

    @Delete
    void delete(ScheduleDay scheduledays);

    @Update
    void update(ScheduleDay day);

    @Query("SELECT * FROM ScheduleDay")
    List<ScheduleDay> getAll();

    @Query("SELECT * FROM ScheduleDay WHERE scheduleOwnerId IN (:userIds)")
    List<ScheduleDay> loadAllByIds(int[] userIds);

    @Query("SELECT * FROM ScheduleDay WHERE scheduleOwnerId =:scheduleId AND scheduleDayId = :id")
    LiveData<ScheduleDay> findDayById(int scheduleId, int id);
}
