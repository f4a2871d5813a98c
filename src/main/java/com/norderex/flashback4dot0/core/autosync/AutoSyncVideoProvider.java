package com.norderex.flashback4dot0.core.autosync;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stores rows in a single videos table. The uri argument never selects rows; only selection and
 * selectionArgs do.
 */
public class AutoSyncVideoProvider extends ContentProvider {
    /**
     * The URI to query or insert videos with.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.norderex.flashback4dot0.autosync");

    /**
     * Its one database is shared by every call: each write takes its own reference, which its close
     * gives back, and leaves the database open for the others.
     */
    private AutoSyncDbHelper dbHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.acquireReference();
        final int count = db.delete(AutoSyncDbHelper.TABLE_NAME, selection, selectionArgs);
        db.close();
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.acquireReference();
        long id = db.insert(AutoSyncDbHelper.TABLE_NAME, null, values);
        db.close();
        // SQLiteDatabase.insert() returns -1 on failure, which gives a null Uri. On success the
        // new row id is appended to CONTENT_URI.
        if (id > 0) {
            return Uri.withAppendedPath(CONTENT_URI, Long.toString(id));
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new AutoSyncDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The database is not closed here because the returned cursor still reads from it, nor
        // by the writes, which close only the reference they take.
        // sortOrder is not passed on, so rows come back in no set order.
        return db.query(AutoSyncDbHelper.TABLE_NAME, projection, selection,
                selectionArgs, null, null, null);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.acquireReference();
        final int count = db.update(AutoSyncDbHelper.TABLE_NAME, values, selection, selectionArgs);
        db.close();
        return count;
    }
}
