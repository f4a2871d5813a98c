/*
 * Adds the broadcast video to the auto-sync queue as not ongoing when the policy is on, then
 * notifies observers of the queue and requests a sync for the configured account.
 */
package com.norderex.flashback4dot0.app.autosync;

import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.autosync.AutoSyncVideoProvider;

/** Queues the broadcast video for auto-sync when the auto-sync policy is on. */
public final class VideoBroadcastReceiver extends BroadcastReceiver
{
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    L.trace();
    if (SyncAdapter.isPolicyEnabled(context))
    {
      ContentValues values = new ContentValues(1);
      // Stores the intent's data URI as the queued video, so the intent is expected to carry a
      // data URI.
      values.put("video_uri", intent.getData().toString());
      // New rows start as not ongoing, which matches the query onPerformSync runs.
      values.put("sync_ongoing", Integer.valueOf(0));
      context.getContentResolver().insert(AutoSyncVideoProvider.CONTENT_URI, values);
      context.getContentResolver().notifyChange(AutoSyncVideoProvider.CONTENT_URI, null);
      // A sync is requested only when an account is configured.
      Account account = SyncAdapter.getSyncAccount(context);
      if (account != null)
        ContentResolver.requestSync(account, "com.norderex.flashback4dot0.autosync", Bundle.EMPTY);
    }
  }
}
