/*
 * Stores and reads ScheduleDay rows through a RoomDatabase. The constructor builds three statement
 * adapters once. insertAll, delete and update each open a transaction, pass the entity to their
 * adapter and commit only if nothing throws. The read methods bind their arguments into a pooled
 * RoomSQLiteQuery and map each cursor row by building the entity from day and scheduleOwnerId,
 * then setting scheduleDayId. findDayById defers its query into a LiveData that reruns whenever
 * the ScheduleDay table changes.
 */
package com.obvoza.android.fragment.trackingmode.schedule;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class ScheduleDaysDao_Impl implements ScheduleDaysDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ScheduleDay> __insertionAdapterOfScheduleDay;

  /**
   * The delete and update adapters both find rows by scheduleDayId alone; the other columns play
   * no part in locating the row.
   */
  private final EntityDeletionOrUpdateAdapter<ScheduleDay> __deletionAdapterOfScheduleDay;

  private final EntityDeletionOrUpdateAdapter<ScheduleDay> __updateAdapterOfScheduleDay;

  public ScheduleDaysDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScheduleDay = new EntityInsertionAdapter<ScheduleDay>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an entity that was never saved lets SQLite choose
        // the key; for example id 0, day 3, owner 7 inserts (NULL, 3, 7). OR ABORT makes a
        // constraint clash throw instead of skipping the row.
        return "INSERT OR ABORT INTO `ScheduleDay` (`scheduleDayId`,`day`,`scheduleOwnerId`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScheduleDay value) {
        stmt.bindLong(1, value.scheduleDayId);
        stmt.bindLong(2, value.day);
        stmt.bindLong(3, value.scheduleOwnerId);
      }
    };
    this.__deletionAdapterOfScheduleDay = new EntityDeletionOrUpdateAdapter<ScheduleDay>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ScheduleDay` WHERE `scheduleDayId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScheduleDay value) {
        stmt.bindLong(1, value.scheduleDayId);
      }
    };
    this.__updateAdapterOfScheduleDay = new EntityDeletionOrUpdateAdapter<ScheduleDay>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `ScheduleDay` SET `scheduleDayId` = ?,`day` = ?,`scheduleOwnerId` = ? WHERE `scheduleDayId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScheduleDay value) {
        // The id is bound twice, as the new value in slot 1 and in the WHERE clause in slot 4, so
        // the row is both found by and keeps the entity's current scheduleDayId.
        stmt.bindLong(1, value.scheduleDayId);
        stmt.bindLong(2, value.day);
        stmt.bindLong(3, value.scheduleOwnerId);
        stmt.bindLong(4, value.scheduleDayId);
      }
    };
  }

  @Override
  public List<Long> insertAll(final ScheduleDay... scheduledays) {
    // Each method fails fast if called inside a Room suspending transaction, before it opens a
    // blocking transaction of its own.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The new row ids come back in argument order. If one row clashes, this line throws,
      // setTransactionSuccessful is skipped, and endTransaction rolls back every row of the batch.
      List<Long> _result = __insertionAdapterOfScheduleDay.insertAndReturnIdsList(scheduledays);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ScheduleDay scheduledays) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so deleting an entity whose row is already gone
      // finishes quietly.
      __deletionAdapterOfScheduleDay.handle(scheduledays);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ScheduleDay day) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, an entity with no matching row updates nothing and raises no error.
      __updateAdapterOfScheduleDay.handle(day);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ScheduleDay> getAll() {
    final String _sql = "SELECT `ScheduleDay`.`scheduleDayId` AS `scheduleDayId`, `ScheduleDay`.`day` AS `day`, `ScheduleDay`.`scheduleOwnerId` AS `scheduleOwnerId` FROM ScheduleDay";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfScheduleDayId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDayId");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      final int _cursorIndexOfScheduleOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleOwnerId");
      final List<ScheduleDay> _result = new ArrayList<ScheduleDay>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ScheduleDay _item;
        final int _tmpDay;
        _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        final long _tmpScheduleOwnerId;
        _tmpScheduleOwnerId = _cursor.getLong(_cursorIndexOfScheduleOwnerId);
        // The constructor takes only day and owner, and the key is read and assigned afterwards,
        // so the returned objects carry their stored ids.
        _item = new ScheduleDay(_tmpDay,_tmpScheduleOwnerId);
        final long _tmpScheduleDayId;
        _tmpScheduleDayId = _cursor.getLong(_cursorIndexOfScheduleDayId);
        _item.scheduleDayId = _tmpScheduleDayId;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ScheduleDay> loadAllByIds(final int[] userIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Each array value is matched against scheduleOwnerId. appendPlaceholders adds one ? per
    // element, so {4, 9} gives IN (?,?), with 4 bound at index 1 and 9 at index 2.
    _stringBuilder.append("SELECT * FROM ScheduleDay WHERE scheduleOwnerId IN (");
    final int _inputSize = userIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : userIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfScheduleDayId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDayId");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      final int _cursorIndexOfScheduleOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleOwnerId");
      final List<ScheduleDay> _result = new ArrayList<ScheduleDay>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ScheduleDay _item_1;
        final int _tmpDay;
        _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        final long _tmpScheduleOwnerId;
        _tmpScheduleOwnerId = _cursor.getLong(_cursorIndexOfScheduleOwnerId);
        _item_1 = new ScheduleDay(_tmpDay,_tmpScheduleOwnerId);
        final long _tmpScheduleDayId;
        _tmpScheduleDayId = _cursor.getLong(_cursorIndexOfScheduleDayId);
        _item_1.scheduleDayId = _tmpScheduleDayId;
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<ScheduleDay> findDayById(final int scheduleId, final int id) {
    // The first parameter binds to scheduleOwnerId and the second to scheduleDayId, so callers
    // pass the schedule before the day.
    final String _sql = "SELECT * FROM ScheduleDay WHERE scheduleOwnerId =? AND scheduleDayId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, scheduleId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, id);
    // Nothing is read yet. The callable runs when the LiveData becomes active and again after each
    // change to the ScheduleDay table; false means it runs outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ScheduleDay"}, false, new Callable<ScheduleDay>() {
      @Override
      public ScheduleDay call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfScheduleDayId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleDayId");
          final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
          final int _cursorIndexOfScheduleOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleOwnerId");
          final ScheduleDay _result;
          // Only the first row is used, and no match yields null, which observers must handle.
          if(_cursor.moveToFirst()) {
            final int _tmpDay;
            _tmpDay = _cursor.getInt(_cursorIndexOfDay);
            final long _tmpScheduleOwnerId;
            _tmpScheduleOwnerId = _cursor.getLong(_cursorIndexOfScheduleOwnerId);
            _result = new ScheduleDay(_tmpDay,_tmpScheduleOwnerId);
            final long _tmpScheduleDayId;
            _tmpScheduleDayId = _cursor.getLong(_cursorIndexOfScheduleDayId);
            _result.scheduleDayId = _tmpScheduleDayId;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Each run opens and closes a fresh cursor, while the bound statement is reused across
          // runs.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is released only when the callable is garbage collected, because every
        // rerun needs its bindings.
        _statement.release();
      }
    });
  }

  /**
   * No type converters are needed, since every column maps to an int or a long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
