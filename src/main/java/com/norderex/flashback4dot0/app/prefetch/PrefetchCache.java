/*
 * Tracks prefetch downloads on the client side. It binds to the download service, mirrors that
 * service's transfer map, answers per-video questions about cached streams and notifies listeners
 * each time the map is reloaded. Files live under a per-session directory keyed by an ID kept in
 * shared preferences, and a new session can delete the directories of earlier ones. It also writes
 * the download rate limit into preferences according to screen state. While downloads run and no
 * local playback is recorded, it raises a not-used notification. The query methods return null
 * until ensureDownloadService has bound and the first refresh has loaded the transfers.
 */
package com.norderex.flashback4dot0.app.prefetch;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.PowerManager;
import android.widget.RemoteViews;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.AppSettings;
import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.model.Stream;
import com.norderex.flashback4dot0.core.model.StreamSelection;
import com.norderex.flashback4dot0.core.transfer.DownloadService;
import com.norderex.flashback4dot0.core.transfer.Transfer;
import com.norderex.flashback4dot0.core.transfer.TransferListener;
import com.norderex.flashback4dot0.core.transfer.TransferManager;
import com.norderex.flashback4dot0.core.utils.Clock;
import com.norderex.flashback4dot0.core.utils.Preconditions;
import com.norderex.flashback4dot0.core.utils.ServiceBinding;
import com.norderex.flashback4dot0.core.utils.Util;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Maintains the cache used by the PrefetchService.
 */
public final class PrefetchCache implements TransferListener
{
  final Context context;

  private final SharedPreferences preferences;
  private final Set listeners;
  private final long notificationIntervalMs;
  private final NotificationManager notificationManager;
  private final long sessionId;
  private final boolean newSession;
  private TransferManager downloadManager;
  private ServiceBinding downloadServiceBinding;
  private ScreenStateReceiver screenReceiver;
  private boolean hasRunning;
  /**
   * Marked volatile because refresh writes it and the query methods read it; it stays null until
   * the first refresh.
   */
  private volatile Map transfers;

  public PrefetchCache(Context context, SharedPreferences preferences,
      Clock clock, AppSettings youtubeConfig)
  {
    this.context = Preconditions.checkNotNull(context, "context can't be null");
    this.preferences =
        Preconditions.checkNotNull(preferences, "preferences can't be null");

    Preconditions.checkNotNull(youtubeConfig,
        "youtubeConfig can't be null");
    notificationIntervalMs = youtubeConfig.getNotUsedNotificationIntervalMs();

    listeners = new HashSet();

    // A stored 0 means there is no session yet. A clock-based ID is then created and persisted,
    // and newSession lets cleanOtherSessions remove older sessions.
    long id = preferences.getLong("prefetch_session_id", 0);
    if (id == 0)
    {
      id = clock.currentTimeMillis();
      newSession = true;
      Util.apply(preferences.edit().putLong("prefetch_session_id", id));
    }
    else
    {
      newSession = false;
    }

    sessionId = id;

    notificationManager =
        (NotificationManager)context.getSystemService(
            Context.NOTIFICATION_SERVICE);

    PowerManager powerManager =
        (PowerManager)context.getSystemService(Context.POWER_SERVICE);
    // Starts at the low rate when the screen is on and at the high rate when it is off;
    // ScreenStateReceiver keeps the rate in step after that.
    if (powerManager.isScreenOn())
    {
      setLowRate();
    }
    else
    {
      setHighRate();
    }

    screenReceiver = new ScreenStateReceiver(this);
    screenReceiver.register();
  }

  public final void ensureDownloadService()
  {
    // Binds only once. The binding later delivers onConnected, which triggers the first refresh.
    if (downloadServiceBinding == null)
    {
      downloadServiceBinding = DownloadService.bind(context, this);
    }
  }

  /**
   * Adds a change listener.
   */
  public final void addListener(CacheListener listener)
  {
    listeners.add(listener);
    // A listener added after the transfers are loaded is notified at once, so it doesn't have to
    // wait for the next change.
    if (transfers != null)
    {
      listener.onCacheChanged();
    }
  }

  public final void removeListener(CacheListener listener)
  {
    listeners.remove(listener);
  }

  public final StreamSelection getCompletedStream(String videoId)
  {
    StreamSelection result = null;

    if (transfers != null)
    {
      String cachePath = getCachePath(videoId);
      Transfer transfer = (Transfer)transfers.get(cachePath);
      // Only a completed, non-stale download counts. Running or failed transfers give null, so the
      // caller gets no local stream.
      if (transfer != null &&
          transfer.status == Transfer.Status.COMPLETED &&
          !Prefetch.isStale(transfer.filePath))
      {
        Uri uri = Uri.fromFile(new File(transfer.filePath));
        // The local stream has no known MIME type or quality, only the file URI and the transfer's
        // byte total.
        Stream stream = new Stream.Builder().
            uri(uri).
            sizeInBytes(transfer.totalBytes).
            mimeType("unknown").
            quality(Stream.Quality.UNKNOWN).
            build();
        result = new StreamSelection(stream);
      }
    }

    return result;
  }

  public final Transfer.Status getStatus(String videoId)
  {
    Transfer.Status result = null;

    if (transfers != null)
    {
      String cachePath = getCachePath(videoId);
      // Null covers three cases: transfers are not loaded yet, there is no transfer for this video
      // in the current session, or the file is older than 30 days.
      if (transfers.containsKey(cachePath) && !Prefetch.isStale(cachePath))
      {
        result = ((Transfer)transfers.get(cachePath)).status;
      }
    }

    return result;
  }

  @Override
  public final void onConnected()
  {
    refresh();
  }

  @Override
  public final void onTransferUpdated(Transfer transfer)
  {
  }

  @Override
  public final void onTransferProgress(Transfer transfer)
  {
  }

  @Override
  public final void onTransferAdded(Transfer transfer)
  {
    refresh();
  }

  @Override
  public final void onTransferFinished(Transfer transfer)
  {
    refresh();
  }

  @Override
  public final void onTransferRemoved(Transfer transfer)
  {
    refresh();
  }

  /**
   * Reloads the transfer map from the download service, recomputes whether any transfer is running
   * and updates the not-used notification state, then notifies every listener. It reads
   * downloadServiceBinding, so it relies on ensureDownloadService having bound first.
   */
  private void refresh()
  {
    // Talk to the download manager
    downloadManager = (TransferManager)downloadServiceBinding.getService();
    transfers = downloadManager.getTransfers();

    hasRunning = false;
    for (Transfer t : (Collection<Transfer>)transfers.values())
    {
      if (t.status == Transfer.Status.RUNNING)
      {
        hasRunning = true;
        break;
      }
    }

    if (hasRunning)
    {
      long now = System.currentTimeMillis();

      // Update the last not used time if needed
      long lastNotUsedNotificationTime = preferences.getLong(
          "prefetch_last_not_used_notification_time", 0L);
      // The first refresh that sees a running download only records a baseline time, so no
      // notification can appear on that pass.
      if (lastNotUsedNotificationTime == 0L)
      {
        Util.apply(preferences.edit().putLong(
            "prefetch_last_not_used_notification_time",
            now));
      }
      else if (now - lastNotUsedNotificationTime > notificationIntervalMs)
      {
        // Show a not-used notification if no local playback has been seen
        // within the notification interval
        long lastLocalPlaybackTime =
            preferences.getLong("prefetch_last_local_playback_time", 0L);
        // Example with an interval of 1000 ms, a last notification at 5000 and now at 6500. A last
        // playback at 5200 gives 1300 > 1000, so the notification shows. A playback at 6000 gives
        // 500, so none shows, and since the notification time isn't updated, the check repeats on
        // every refresh. An unset playback time reads as 0, which makes the difference the whole
        // clock value.
        long timeSinceLastLocalPlayback = now - lastLocalPlaybackTime;
        if (timeSinceLastLocalPlayback > notificationIntervalMs)
        {
          showNotUsedNotification();
        }
      }
    }

    // Listeners run on every refresh, including refreshes caused by transfers being added,
    // finished or removed.
    for (Object listener : listeners)
    {
      ((CacheListener)listener).onCacheChanged();
    }
  }

  private void showNotUsedNotification()
  {
    Notification notification = new Notification(
        R.drawable.ic_preload_progress_light,
        context.getString(R.string.preload_notification_not_used_title),
        System.currentTimeMillis());
    // Auto-cancel removes the notification when the user taps it.
    notification.flags |= Notification.FLAG_AUTO_CANCEL;

    notification.contentView = new RemoteViews(
        context.getPackageName(), R.layout.prefetch_not_used_notification);

    Intent intent;
    try
    {
      // Loads the settings screen class by name and calls its static createIntent(Context) by
      // reflection; for a static method, invoke ignores its first argument.
      Class helper = Class.forName(
      "com.norderex.flashback4dot0.app.honeycomb.SettingsActivity$PrefetchPrefsFragment");
      intent = (Intent) helper
          .getMethod("createIntent", Context.class)
          .invoke(helper, context);
    }
    catch (Exception e)
    {
      // Fall back on launching the app's main activity
      intent = new Intent(Intent.ACTION_MAIN);
      // Any failure, such as the class or the method not being present, falls back to a
      // main-action intent limited to this package.
      intent.setPackage(context.getPackageName());
    }

    notification.contentIntent = PendingIntent.getActivity(
        context,
        0,
        intent,
        0);

    // Uses a fixed ID, so a newer not-used notification replaces one that is still showing.
    notificationManager.notify(1001, notification);
    // Recording the time restarts the interval, so the notification can't show again until another
    // full interval has passed.
    Util.apply(preferences.edit().putLong(
        "prefetch_last_not_used_notification_time",
        System.currentTimeMillis()));
  }

  public final boolean hasActiveDownloads()
  {
    // Reflects the last refresh, and is false before the first one.
    return hasRunning;
  }

  public final String getCachePath(String videoId)
  {
    String cacheDir = PrefetchService.getCacheDir(context);
    // With session 42 and video "abc", the path is the external files directory followed by
    // /42/abc. The result is null when external storage is not mounted.
    return cacheDir == null
        ? null
        : cacheDir + File.separator + sessionId + File.separator + videoId;
  }

  public final void cleanOtherSessions()
  {
    String cacheDir = PrefetchService.getCacheDir(context);
    // Only a newly created session cleans up, so older sessions are removed once per session ID
    // rather than on every start.
    if (cacheDir != null && newSession)
    {
      L.debug();
      new CacheCleanupThread(this, cacheDir).start();
    }
  }

  void deleteOtherSessionFiles(File dir)
  {
    // Deletes every entry whose name isn't the session ID. The name check applies at each depth of
    // the recursion, not only at the top level.
    for (File file : dir.listFiles())
    {
      // Don't delete the active session
      if (!String.valueOf(sessionId).equals(file.getName()))
      {
        // Delete children first so that the directory can be removed
        if (file.isDirectory())
        {
          deleteOtherSessionFiles(file);
        }

        file.delete();
      }
    }
  }

  final void setLowRate()
  {
    // Stores 128 * 1024 = 131072, half of the high value. This is set when the user is present.
    Util.apply(preferences.edit().putInt("download_max_rate", 128 * 1024));
  }

  final void setHighRate()
  {
    // Stores 256 * 1024 = 262144, which is used while the screen is off.
    Util.apply(preferences.edit().putInt("download_max_rate", 256 * 1024));
  }
}
