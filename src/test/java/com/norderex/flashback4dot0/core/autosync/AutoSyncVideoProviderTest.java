/*
 * Tests of AutoSyncVideoProvider through the application's ContentResolver, using its video_uri
 * and sync_ongoing columns. One test runs a row through insert, update, query and delete; the
 * other checks that a cursor opened before an insert can still be counted.
 */
package com.norderex.flashback4dot0.core.autosync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoSyncVideoProviderTest {
  @Test
  public void queuedVideoIsReadBackAndMarkedSyncing() {
    ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    ContentValues values = new ContentValues();
    values.put("video_uri", "content://media/external/video/media/7");
    values.put("sync_ongoing", 0);
    // The returned URI ends in the new row's id, which the update uses as its _id argument.
    Uri row = resolver.insert(AutoSyncVideoProvider.CONTENT_URI, values);
    assertNotNull(row);

    ContentValues syncing = new ContentValues();
    syncing.put("sync_ongoing", 1);
    // The update reports one changed row, the one just inserted.
    assertEquals(1, resolver.update(AutoSyncVideoProvider.CONTENT_URI, syncing,
        "_id=?", new String[] {row.getLastPathSegment()}));

    // The projection order fixes the column indexes 0 and 1 read below.
    Cursor cursor = resolver.query(AutoSyncVideoProvider.CONTENT_URI,
        new String[] {"video_uri", "sync_ongoing"}, null, null, null);
    // Robolectric gives each test a fresh application, so the table holds only this test's row.
    assertEquals(1, cursor.getCount());
    cursor.moveToFirst();
    assertEquals("content://media/external/video/media/7", cursor.getString(0));
    assertEquals(1, cursor.getInt(1));
    cursor.close();

    // The row marked as syncing is the only one deleted by this selection.
    assertEquals(1, resolver.delete(AutoSyncVideoProvider.CONTENT_URI, "sync_ongoing=1", null));
  }

  @Test
  public void aWriteLeavesAnOpenQueryReadable() {
    ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    ContentValues values = new ContentValues();
    values.put("video_uri", "content://media/external/video/media/8");
    values.put("sync_ongoing", 0);
    resolver.insert(AutoSyncVideoProvider.CONTENT_URI, values);

    Cursor cursor = resolver.query(AutoSyncVideoProvider.CONTENT_URI,
        new String[] {"video_uri"}, "sync_ongoing=0", null, null);
    values.put("video_uri", "content://media/external/video/media/9");
    values.put("sync_ongoing", 1);
    // The insert happens while the cursor opened above is still open.
    assertNotNull(resolver.insert(AutoSyncVideoProvider.CONTENT_URI, values));
    // The open cursor still counts the single row that had sync_ongoing=0 when it was opened.
    assertEquals(1, cursor.getCount());
    cursor.close();
  }
}
