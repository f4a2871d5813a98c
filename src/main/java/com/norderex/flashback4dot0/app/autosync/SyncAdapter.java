package com.norderex.flashback4dot0.app.autosync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.os.Bundle;

import com.google.common.base.Preconditions;
import com.norderex.flashback4dot0.app.AppState;
import com.norderex.flashback4dot0.app.YouTubeApplication;

import java.util.concurrent.CountDownLatch;

public final class SyncAdapter extends AbstractThreadedSyncAdapter
{
  private static final String[] PROJECTION = { "_id", "video_uri", "sync_ongoing" };
  private final Context context;
  private final YouTubeApplication app;
  private final AccountManager accountManager;
  private SharedPreferences prefs;
  private final CountDownLatch syncLatch;

  public SyncAdapter(Context context, YouTubeApplication app)
  {
    // Passing true lets the framework handle initialize requests by marking the account syncable.
    super(context, true);
    // Null arguments fail here with NullPointerException rather than later.
    Preconditions.checkNotNull(context, "context can't be null");
    Preconditions.checkNotNull(app, "youTubeApplication can't be null");
    this.context = context;
    this.app = app;
    this.accountManager = AccountManager.get(context);
    this.prefs = context.getSharedPreferences("youtube", 0);
    this.syncLatch = new CountDownLatch(1);
  }

  @Override
  public final void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult)
  {
    AppState appState = this.app.getGlobals().state;
    disableSync(account);
  }

  public static void applyPolicy(YouTubeApplication app)
  {
    // A missing preference counts as disabled.
    setPolicy(app, app.getPreferences().getBoolean("autosync_policy", false));
  }

  public static void setPolicy(YouTubeApplication app, boolean enabled)
  {
    // Every account is disabled first, so at most the current account stays syncable, and turning
    // the policy off leaves none.
    disableAllSync(app);
    if (enabled)
    {
      Account account = createAccount(app.getAccountName());
      if (account != null)
      {
        ContentResolver.setIsSyncable(account, "com.norderex.flashback4dot0.autosync", 1);
        ContentResolver.setSyncAutomatically(account, "com.norderex.flashback4dot0.autosync", true);
        // A sync is requested right away after enabling.
        ContentResolver.requestSync(account, "com.norderex.flashback4dot0.autosync", Bundle.EMPTY);
      }
    }
  }

  public static Account getSyncAccount(Context context)
  {
    return createAccount(context.getSharedPreferences("youtube", 0).getString("user_account", null));
  }

  private static Account createAccount(String accountName)
  {
    // A null or empty name means no account, so callers skip syncing.
    if ((accountName == null) || (accountName.length() == 0))
      return null;
    return new Account(accountName, "com.google");
  }

  public static void disableAllSync(Context context)
  {
    Account[] accounts = AccountManager.get(context).getAccounts();
    // Covers every account on the device, whatever its type.
    for (Account account : accounts)
    {
      disableSync(account);
    }
  }

  private static void disableSync(Account account)
  {
    // Any running sync is cancelled before the account is marked not syncable.
    ContentResolver.cancelSync(account, "com.norderex.flashback4dot0.autosync");
    ContentResolver.setIsSyncable(account, "com.norderex.flashback4dot0.autosync", 0);
    ContentResolver.setSyncAutomatically(account, "com.norderex.flashback4dot0.autosync", false);
  }

  public static boolean isPolicyEnabled(Context context)
  {
    // Both the preference and a stored account name are required.
    return (context.getSharedPreferences("youtube", 0).getBoolean("autosync_policy", false)) && (getSyncAccount(context) != null);
  }
}
