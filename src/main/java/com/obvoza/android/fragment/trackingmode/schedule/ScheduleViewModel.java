/*
 * Gives the schedule screens one place to read and change schedules and their days. The
 * constructor takes both DAOs from the shared AppDatabase and starts the live schedules-with-days
 * query. Reads return LiveData, while each write is wrapped in its own AsyncTask so the DAO call
 * runs on a background thread. Inserts report new row ids through a DatabaseInterface callback.
 * Updates and deletes return nothing and show up only when the LiveData refreshes.
 */
package com.obvoza.android.fragment.trackingmode.schedule;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.obvoza.android.database.AppDatabase;
import com.obvoza.android.presenter.DatabaseInterface;

import java.util.List;

public class ScheduleViewModel extends AndroidViewModel {

    private AppDatabase database;
    private ScheduleDao scheduleDao;
    private ScheduleDaysDao scheduleDaysDao;
    private LiveData<List<ScheduleWithDays>> mAllSchedules;
    /**
     * The log tag comes from the runtime class, so a subclass logs under its own name.
     */
    private String TAG = getClass().getSimpleName();

    public ScheduleViewModel(@NonNull Application application) {
        super(application);
        database = AppDatabase.getDatabase(application);
        scheduleDao = database.scheduleDao();
        scheduleDaysDao = database.scheduleDaysDao();

        // Fetched once and shared by every getAllSchedules caller. Room refreshes it on table changes,
        // so it never needs reloading.
        mAllSchedules = scheduleDao.getScheduleWithDays();
    }

    public void insert(Schedule schedule, DatabaseInterface databaseInterface) {
        // The task calls the callback without checking it, so insert needs a non-null
        // databaseInterface.
        new InsertAsyncTask(scheduleDao, databaseInterface).execute(new Schedule[]{schedule});
    }

    public void insertDay(ScheduleDay days, DatabaseInterface databaseInterface) {
        new InsertDayAsyncTask(scheduleDaysDao, databaseInterface).execute(new ScheduleDay[]{days});
    }

    LiveData<List<ScheduleWithDays>> getAllSchedules() {
        return mAllSchedules;
    }

    public LiveData<ScheduleDay> findDayById(int scheduleId, int dayId){
        // Each call returns a new LiveData with its own query, so callers should keep and reuse
        // the one they observe.
        return scheduleDaysDao.findDayById(scheduleId, dayId);
    }

    public void update(Schedule schedule) {
        // Fire-and-forget: nothing reports completion back to the caller.
        new UpdateAsyncTask(scheduleDao).execute(new Schedule[]{schedule});
    }

    public void updateDay(ScheduleDay day) {
        new UpdateDayAsyncTask(scheduleDaysDao).execute(new ScheduleDay[]{day});
    }

    public void delete(Schedule schedule) {
        new DeleteAsyncTask(scheduleDao).execute(new Schedule[]{schedule});
    }

    public void deleteDay(ScheduleDay day) {
        new DeleteDayAsyncTask(scheduleDaysDao).execute(new ScheduleDay[]{day});
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        Log.i(TAG, "ViewModel Destroyed");
    }

    /**
     * Base for the schedule tasks, holding the DAO they share. Its own doInBackground does
     * nothing, so each subclass must override it.
     */
    private class OperationsAsyncTask extends AsyncTask<Schedule, Void, Void> {

        ScheduleDao mAsyncTaskDao;

        OperationsAsyncTask(ScheduleDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(Schedule... params) {
            return null;
        }
    }

    private class InsertAsyncTask extends OperationsAsyncTask {

        DatabaseInterface databaseInterface;
        InsertAsyncTask(ScheduleDao dao, DatabaseInterface databaseInterface) {
            super(dao);
            this.databaseInterface = databaseInterface;
        }

        @Override
        protected Void doInBackground(Schedule... params) {
            List<Long> newId = mAsyncTaskDao.insertAll(params[0]);
            // success runs on the background thread, not the main thread, so the callback must
            // post to the UI itself before touching views.
            databaseInterface.success(newId);
            return null;
        }
    }

    private class InsertDayAsyncTask extends AsyncTask<ScheduleDay, Void, Void> {

        ScheduleDaysDao scheduleDaysDao;
        DatabaseInterface databaseInterface;

        InsertDayAsyncTask(ScheduleDaysDao scheduleDaysDao , DatabaseInterface databaseInterface) {
            this.scheduleDaysDao = scheduleDaysDao;
            this.databaseInterface = databaseInterface;
        }

        @Override
        protected Void doInBackground(ScheduleDay... params) {
             // Only the first element is inserted, and the returned id is passed to the callback
             // when one is given.
             List<Long> newId = scheduleDaysDao.insertAll(params[0]);
             if (databaseInterface != null) databaseInterface.success(newId);

            return null;
        }
    }


    private class UpdateAsyncTask extends OperationsAsyncTask {
        UpdateAsyncTask(ScheduleDao dao) {
            super(dao);
        }

        @Override
        protected Void doInBackground(final Schedule... params) {
            // Like the other tasks, only the first element of params is written; the public
            // methods always pass a one-element array.
            mAsyncTaskDao.updateAll(params[0]);
            return null;
        }
    }

    private class UpdateDayAsyncTask extends AsyncTask<ScheduleDay, Void, Void> {
        private ScheduleDaysDao daysDao;

        UpdateDayAsyncTask(ScheduleDaysDao daysDao) {
            this.daysDao = daysDao;
        }

        @Override
        protected Void doInBackground(final ScheduleDay... params) {
            // The row is matched by the day's current scheduleDayId, so a day with id 0 that was
            // never inserted changes nothing.
            daysDao.update(params[0]);
            return null;
        }
    }

    // When doing a delete we do use our base class
    private class DeleteAsyncTask extends OperationsAsyncTask {
        public DeleteAsyncTask(ScheduleDao dao) {
            super(dao);
        }

        @Override
        protected Void doInBackground(final Schedule... params) {
            mAsyncTaskDao.delete(params[0]);
            return null;
        }
    }

    private class DeleteDayAsyncTask extends AsyncTask<ScheduleDay, Void, Void> {
        private ScheduleDaysDao scheduleDaysDao;
        public DeleteDayAsyncTask(ScheduleDaysDao scheduleDaysDao) {
            this.scheduleDaysDao = scheduleDaysDao;
        }

        @Override
        protected Void doInBackground(final ScheduleDay... params) {
            // The row is removed by its scheduleDayId, which is the only column the delete adapter
            // matches on.
            scheduleDaysDao.delete(params[0]);
            return null;
        }
    }

}
