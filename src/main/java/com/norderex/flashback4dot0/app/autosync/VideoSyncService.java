/*
 * Hands the system the sync adapter's binder. The adapter is created on the first bind and reused
 * for every later bind.
 */
package com.norderex.flashback4dot0.app.autosync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.norderex.flashback4dot0.app.YouTubeApplication;

public class VideoSyncService extends Service
{
  private SyncAdapter syncAdapter = null;

  @Override
  public IBinder onBind(Intent intent)
  {
    if (this.syncAdapter == null)
      this.syncAdapter = new SyncAdapter(getApplicationContext(), (YouTubeApplication)getApplication());
    return this.syncAdapter.getSyncAdapterBinder();
  }
}
