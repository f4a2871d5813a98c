/*
 * Opens the autosync SQLite database and defines its one table, whose rows hold a video URI and an
 * integer ongoing-sync flag; SQLiteOpenHelper runs onCreate the first time the database is opened.
 */
package com.norderex.flashback4dot0.core.autosync;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class AutoSyncDbHelper extends SQLiteOpenHelper {
    /**
     * This value should be incremented manually every time the table schema is changed.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "autosync.db";

    public static final String TABLE_NAME = "videos";
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_VIDEO_URI = "video_uri";
    public static final String COLUMN_NAME_ONGOING_SYNC = "sync_ongoing";

    public AutoSyncDbHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public final void onCreate(final SQLiteDatabase sqLiteDatabase) {
        // Dropping first lets creation succeed even if a table of that name already exists.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
        sqLiteDatabase.execSQL("CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COLUMN_NAME_VIDEO_URI + " TEXT," +
                COLUMN_NAME_ONGOING_SYNC + " INTEGER" +
                ")");
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
    }
}
