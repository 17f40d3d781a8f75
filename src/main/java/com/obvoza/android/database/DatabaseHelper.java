package com.obvoza.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's local SQLite store of the accounts created on this phone (see {@link Note}). */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "app.db";
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_NOTES = "notes";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NOTES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, email TEXT, "
                + "password TEXT, created_at INTEGER, modified_at INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTES);
        onCreate(db);
    }

    /** Saves the note and returns its new row id (-1 when the insert failed). */
    public long insertItem(Note note) {
        ContentValues values = new ContentValues();
        values.put("email", note.getEmail());
        values.put("password", note.getPassword());
        values.put("created_at", note.getCreatedAt() == null ? null : note.getCreatedAt().getTime());
        values.put("modified_at", note.getModifiedAt() == null ? null : note.getModifiedAt().getTime());
        SQLiteDatabase db = getWritableDatabase();
        long id = db.insert(TABLE_NOTES, null, values);
        close();
        note.setId(id);
        return id;
    }
}
