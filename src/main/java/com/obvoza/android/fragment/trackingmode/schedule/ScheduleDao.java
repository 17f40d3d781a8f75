/*
 * Room data-access interface for the schedule table: plain and observable reads, inserts, updates
 * and deletes of Schedule rows.
 */
package com.obvoza.android.fragment.trackingmode.schedule;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface ScheduleDao {
    /**
     * Room refreshes this LiveData whenever the queried tables change and maps each row into
     * ScheduleWithDays.
     */
    @Query("SELECT * FROM schedule")
    LiveData<List<ScheduleWithDays>> getScheduleWithDays();

    @Query("SELECT * FROM schedule")
    List<Schedule> getAll();

    @Query("SELECT * FROM schedule WHERE scheduleId IN (:scheduleIds)")
    List<Schedule> loadAllByIds(int[] scheduleIds);

    /**
     * LIKE gets the label as given, so any wildcards must be in the argument. Returns null when no
     * row matches.
     */
    @Query("SELECT * FROM schedule WHERE label LIKE :label LIMIT 1")
    Schedule findByLabel(String label);

    /**
     * ABORT makes a conflicting insert throw and roll back. The returned ids follow the order of
     * the arguments.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    List<Long> insertAll(Schedule... schedules);

    @Update
    void updateAll(Schedule... schedules);

    @Delete
    void delete(Schedule schedule);
}
