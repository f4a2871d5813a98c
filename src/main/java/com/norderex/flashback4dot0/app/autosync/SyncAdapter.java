/*
 * Uploads queued local videos as private videos for the configured account whenever the system
 * runs this sync. onPerformSync checks the policy and the account, then gets an auth token while
 * blocking. It reads the queue rows not already marked ongoing and marks each one in turn. Each
 * video is uploaded while the thread waits, and its row is deleted on success or has its flag
 * cleared on failure. The static helpers switch syncing on or off in ContentResolver from the
 * "autosync_policy" and "user_account" preferences.
 */
package com.norderex.flashback4dot0.app.autosync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.google.common.base.Preconditions;
import com.norderex.flashback4dot0.app.AppState;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.autosync.AutoSyncVideoProvider;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.Video;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class SyncAdapter extends AbstractThreadedSyncAdapter
{
  /**
   * The order is relied on: column 0 is read as the row id and column 1 as the video URI.
   */
  private static final String[] PROJECTION = { "_id", "video_uri", "sync_ongoing" };
  private final Context context;
  private final YouTubeApplication app;
  private final AccountManager accountManager;
  private SharedPreferences prefs;
  private final CountDownLatch syncLatch;

  public SyncAdapter(Context context, YouTubeApplication app)
  {
    super(context, true);
    Preconditions.checkNotNull(context, "context can't be null");
    Preconditions.checkNotNull(app, "youTubeApplication can't be null");
    this.context = context;
    this.app = app;
    this.accountManager = AccountManager.get(context);
    this.prefs = context.getSharedPreferences("youtube", Context.MODE_PRIVATE);
    this.syncLatch = new CountDownLatch(1);
  }

  @Override
  public final void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult)
  {
    AppState appState = this.app.getGlobals().state;
    // When the policy is off, or this is not the configured account, sync is switched off for this
    // account and nothing is uploaded.
    if (!isPolicyEnabled(this.context) || !account.equals(getSyncAccount(this.context)))
    {
      disableSync(account);
      return;
    }
    try
    {
      // Blocks on the sync thread until a token is available, or throws the exceptions caught
      // below.
      UserAuth userAuth = appState.toUserAuth(account.name,
          this.accountManager.blockingGetAuthToken(account, appState.getAuthTokenType(), true));
      // All rows are read and the cursor closed before any update, so the loop never walks a
      // cursor over rows it is changing.
      List<String[]> rows = new ArrayList<String[]>();
      Cursor cursor = provider.query(AutoSyncVideoProvider.CONTENT_URI, PROJECTION, "sync_ongoing = 0", null, null);
      while (cursor.moveToNext())
        rows.add(new String[] { cursor.getString(0), cursor.getString(1) });
      cursor.close();
      for (String[] row : rows)
      {
        String[] id = { row[0] };
        ContentValues values = new ContentValues(1);
        // The row is flagged before its upload so that another sync run's query skips it.
        values.put("sync_ongoing", Integer.valueOf(1));
        provider.update(AutoSyncVideoProvider.CONTENT_URI, values, "_id = ?", id);
        if (upload(Uri.parse(row[1]), userAuth))
        {
          // A successful upload removes the row from the queue and counts one entry.
          provider.delete(AutoSyncVideoProvider.CONTENT_URI, "_id = ?", id);
          syncResult.stats.numEntries++;
        }
        else
        {
          // Clearing the flag after a failed upload makes the row eligible again on the next sync.
          values.put("sync_ongoing", Integer.valueOf(0));
          provider.update(AutoSyncVideoProvider.CONTENT_URI, values, "_id = ?", id);
          syncResult.stats.numIoExceptions++;
        }
      }
    }
    catch (AuthenticatorException | OperationCanceledException e)
    {
      // Sign-in failures are counted as auth exceptions, and any other failure as an I/O
      // exception.
      L.error("Auto-sync could not sign in", e);
      syncResult.stats.numAuthExceptions++;
    }
    catch (Exception e)
    {
      L.error("Auto-sync failed", e);
      syncResult.stats.numIoExceptions++;
    }
  }

  private boolean upload(Uri videoUri, UserAuth userAuth) throws InterruptedException
  {
    // A one-element array lets the anonymous callback record the result, since a local variable it
    // captures cannot be reassigned.
    final boolean[] uploaded = new boolean[1];
    // A latch of its own for each upload.
    final CountDownLatch done = new CountDownLatch(1);
    // The video is titled with the URI's last path segment and inserted as private under the
    // account's username.
    this.app.getGDataApi().insertVideo(videoUri.getLastPathSegment(), "", null, "", null, Video.Privacy.PRIVATE,
        null, userAuth.username, null, videoUri, userAuth, new Callback()
        {
          @Override
          public void onResult(Object request, Object result)
          {
            uploaded[0] = true;
            done.countDown();
          }

          @Override
          public void onError(Object request, Exception error)
          {
            L.error("Auto-sync upload failed", error);
            done.countDown();
          }
        });
    // Waits until onResult or onError counts down, which makes the asynchronous insert synchronous
    // for the sync loop.
    done.await();
    return uploaded[0];
  }

  public static void applyPolicy(YouTubeApplication app)
  {
    // A missing preference counts as disabled.
    setPolicy(app, app.getPreferences().getBoolean("autosync_policy", false));
  }

  public static void setPolicy(YouTubeApplication app, boolean enabled)
  {
    // Every account is switched off first, so at most the current account is syncable afterwards.
    disableAllSync(app);
    if (enabled)
    {
      // A null or empty account name gives no account, which leaves sync off on every account.
      Account account = createAccount(app.getAccountName());
      if (account != null)
      {
        ContentResolver.setIsSyncable(account, "com.norderex.flashback4dot0.autosync", 1);
        ContentResolver.setSyncAutomatically(account, "com.norderex.flashback4dot0.autosync", true);
        ContentResolver.requestSync(account, "com.norderex.flashback4dot0.autosync", Bundle.EMPTY);
      }
    }
  }

  public static Account getSyncAccount(Context context)
  {
    return createAccount(context.getSharedPreferences("youtube", Context.MODE_PRIVATE).getString("user_account", null));
  }

  private static Account createAccount(String accountName)
  {
    // An empty name is treated the same as a missing one.
    if ((accountName == null) || (accountName.length() == 0))
      return null;
    return new Account(accountName, "com.google");
  }

  public static void disableAllSync(Context context)
  {
    // Includes accounts of every type on the device, not only Google accounts.
    Account[] accounts = AccountManager.get(context).getAccounts();
    for (Account account : accounts)
    {
      disableSync(account);
    }
  }

  private static void disableSync(Account account)
  {
    ContentResolver.cancelSync(account, "com.norderex.flashback4dot0.autosync");
    ContentResolver.setIsSyncable(account, "com.norderex.flashback4dot0.autosync", 0);
    ContentResolver.setSyncAutomatically(account, "com.norderex.flashback4dot0.autosync", false);
  }

  public static boolean isPolicyEnabled(Context context)
  {
    // Both must hold: the preference is true and a non-empty account name is stored.
    return (context.getSharedPreferences("youtube", Context.MODE_PRIVATE).getBoolean("autosync_policy", false)) && (getSyncAccount(context) != null);
  }
}
