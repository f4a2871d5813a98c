/*
 * Runs one prefetch pass, schedules the next pass with an alarm, and stops. A start binds the
 * download service. onConnected works out the byte budget from disk space, collects the downloads
 * already present, drops stale or disabled ones, then authorizes the user. onAuthSuccess requests
 * videos from each enabled source, and the callbacks add length lookups to pendingRequests. When
 * finishRequest brings that count to zero, the per-source candidates are selected within budget
 * and synced against the existing downloads. A start that arrives during a pass sets
 * restartRequested, which ends the pass without selecting and starts a new one from onDestroy.
 */
package com.norderex.flashback4dot0.app.prefetch;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.StatFs;

import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.prefetch.Prefetch.Source;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.AsyncCallbackFactory;
import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.player.DefaultStreamResolver;
import com.norderex.flashback4dot0.core.player.PlayerController;
import com.norderex.flashback4dot0.core.player.QualityFilters;
import com.norderex.flashback4dot0.core.player.StreamSelector;
import com.norderex.flashback4dot0.core.transfer.DownloadService;
import com.norderex.flashback4dot0.core.transfer.Transfer;
import com.norderex.flashback4dot0.core.transfer.TransferListener;
import com.norderex.flashback4dot0.core.transfer.TransferManager;
import com.norderex.flashback4dot0.core.utils.Clock;
import com.norderex.flashback4dot0.core.utils.NetworkStatus;
import com.norderex.flashback4dot0.core.utils.Preconditions;
import com.norderex.flashback4dot0.core.utils.ServiceBinding;
import com.norderex.flashback4dot0.core.utils.SystemClock;
import com.norderex.flashback4dot0.core.utils.Util;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A service that prefetches video streams.
 */
public class PrefetchService extends Service implements AuthCallback, TransferListener
{
  /**
   * EventSourceCallback, VideosCallback and StreamLengthCallback read and write the
   * package-private fields below.
   */
  PrefetchCache prefetchCache;
  StreamSelector streamResolver;
  Handler handler;
  GDataApi videoService;
  Set qualities;
  /**
   * Holds one candidate list per Source. StreamLengthCallback fills the lists and finishRequest
   * reads them once.
   */
  Map prefetchLists;
  /**
   * Counts outstanding source and length requests; selection runs when it drops to zero.
   */
  int pendingRequests;

  private UserAuthorizer userAuthorizer;
  private AlarmManager alarmManager;
  private ServiceBinding downloadServiceBinding;
  private TransferManager downloadManager;
  /**
   * Holds the downloads present when the pass began, minus stale and disabled-source ones. It is
   * passed to the sync as the current state.
   */
  private Set pendingPrefetches;
  private boolean subscriptionsEnabled;
  private boolean watchLaterEnabled;
  private boolean restartRequested;
  private boolean started;
  private Analytics analytics;
  private NetworkStatus networkMonitor;
  private SharedPreferences preferences;
  private PrefetchSelector selector;
  private Clock clock;

  /**
   * A receiver for device state notifications that restarts the service.
   */
  public static class DeviceStateReceiver extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      String message =
          "Got device state change intent: " + intent.getAction();
      L.debug();

      // Every received broadcast leads to startIfEnabled, which re-checks support and storage
      // before starting.
      PrefetchService.startIfEnabled(context);
    }
  }

  private static Intent createIntent(Context context)
  {
    return new Intent(context, PrefetchService.class);
  }

  public static boolean isPrefetchEnabled(Context context)
  {
    SharedPreferences prefs =
        ((YouTubeApplication)context.getApplicationContext()).getPreferences();
    // Either source being enabled counts as enabled.
    return prefs.getBoolean("prefetch_subscriptions", false) ||
        prefs.getBoolean("prefetch_watch_later", false);
  }

  public static String getCacheDir(Context context)
  {
    String result = null;
    // Returns null when external storage isn't mounted or the app's external files directory is
    // unavailable. Callers treat null as unable to prefetch.
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    {
      File filesDir = context.getExternalFilesDir(null);
      if (filesDir != null)
      {
        result = filesDir.getAbsolutePath();
      }
    }

    return result;
  }

  public static void startIfEnabled(Context context)
  {
    YouTubeApplication application =
        (YouTubeApplication)context.getApplicationContext();
    if (application.getConfig().isPrefetchSupported())
    {
      if (getCacheDir(context) != null)
      {
        context.startService(createIntent(context));
      }
    }
  }

  @Override
  public void onCreate()
  {
    super.onCreate();

    YouTubeApplication application = (YouTubeApplication)getApplicationContext();
    if (application.getConfig().isPrefetchSupported())
    {
      // Stops at once when prefetch is unsupported or there is no cache directory.
      if (getCacheDir(this) == null)
      {
        stopSelf();
      }
    }
    else
    {
      stopSelf();
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // While a pass is running, repeated start commands, including ones from the alarm, only set
    // the restart flag. The pass then ends, and onDestroy starts it again.
    if (started)
    {
      restartRequested = true;
    }
    else
    {
      started = true;

      String message = "PrefetchService started at " + new Date().toGMTString();
      L.debug();

      YouTubeApplication application = (YouTubeApplication)getApplication();
      preferences = application.getPreferences();
      prefetchCache = application.getPrefetchCache();
      userAuthorizer = application.getUserAuthorizer();
      networkMonitor = application.getNetworkStatus();
      videoService = application.getGDataApi();
      analytics = application.getAnalytics();

      streamResolver = new DefaultStreamResolver(
          networkMonitor,
          application.getStreamParams().forContext(this),
          Util.getDeviceInfo(this),
          application.getConfig().getStreamSettings());

      qualities = application.getConfig().isQualityFilterEnabled()
          ? QualityFilters.FILTERED_QUALITIES
          : PlayerController.SUPPORTED_QUALITIES;
      handler = new Handler();
      clock = new SystemClock();
      alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
      pendingPrefetches = new HashSet();

      // Creates a list for every Source, so StreamLengthCallback's lookup by source always finds
      // one.
      prefetchLists = new EnumMap(Source.class);
      for (Source source : Source.values())
      {
        prefetchLists.put(source, new LinkedList());
      }

      subscriptionsEnabled = preferences.getBoolean("prefetch_subscriptions", false);
      watchLaterEnabled = preferences.getBoolean("prefetch_watch_later", false);

      // The pass continues in onConnected once the binding connects.
      downloadServiceBinding = DownloadService.bind(this, this);
    }

    // START_STICKY asks the system to recreate the service if it is killed while started.
    return START_STICKY;
  }

  @Override
  public void onDestroy()
  {
    String message = "PrefetchService destroyed at " + new Date().toGMTString();
    L.debug();

    if (downloadServiceBinding != null)
    {
      downloadServiceBinding.unbind(this);
      downloadServiceBinding = null;
    }

    super.onDestroy();

    // The restart happens after unbinding, so the next pass makes its own binding.
    if (restartRequested)
    {
      startIfEnabled(getApplication());
    }
  }

  @Override
  public IBinder onBind(Intent intent)
  {
    // Returns null because the service supports no binding clients.
    return null;
  }

  @Override
  public final void onConnected()
  {
    L.debug();
    downloadManager = (TransferManager)downloadServiceBinding.getService();
    Map transfers = downloadManager.getTransfers();

    downloadManager.removeListener(this);

    String cacheDir = getCacheDir(this);
    if (cacheDir != null)
    {
      StatFs stats = new StatFs(cacheDir);
      // The 1L forces long arithmetic. For example, 4,000,000 blocks of 4096 bytes is
      // 16,384,000,000, well past the int range.
      long totalBytes = 1L * stats.getBlockCount() * stats.getBlockSize();
      long freeBytes = 1L * stats.getAvailableBlocks() * stats.getBlockSize();

      // Add the files we've already downloaded
      for (Transfer transfer : (Collection<Transfer>)transfers.values())
      {
        // Existing downloads are counted as free space because they belong to the cache budget
        // being computed.
        freeBytes += new File(transfer.filePath).length();

        if (Prefetch.isStale(transfer.filePath))
        {
          // A stale file is cancelled and kept out of pendingPrefetches, so the sync never sees
          // it.
          downloadManager.cancel(transfer.filePath);
        }
        else
        {
          Prefetch p = Prefetch.fromTransfer(transfer);
          pendingPrefetches.add(p);
        }
      }

      // Cap at 1GB, half the disk, and the free space minus 128MB
      long maxCacheSize =
          Math.min(1024 * 1024 * 1024, Math.min(totalBytes / 2, freeBytes -
              128 * 1024 * 1024));

      // With 8 GB total and 3 GB free, the cap above is min(1 GB, 4 GB, 2.875 GB) = 1 GB. Free
      // space under 128 MB makes the cap negative. Each enabled source then gets an equal share.
      int sourceCount = (subscriptionsEnabled ? 1 : 0) +
          (watchLaterEnabled ? 1 : 0);
      if (sourceCount == 0)
      {
        // With no source enabled, every existing prefetch is cancelled before stopping.
        cancelPrefetches();
        stopSelf();
      }
      else
      {
        // Downloads from a disabled source are cancelled and dropped, so they don't count as
        // current downloads in the sync.
        if (!subscriptionsEnabled)
        {
          removeBySource(Source.SUBSCRIPTION);
        }

        if (!watchLaterEnabled)
        {
          removeBySource(Source.WATCH_LATER);
        }

        // At most 512MB per source
        long maxBytesPerSelector =
            Math.min(512 * 1024 * 1024, maxCacheSize / sourceCount);
        // With both sources and a 700 MB cap, each selector gets 350 MB; with one source and 1 GB,
        // it gets 512 MB. Math.max raises a negative cap to 0, which the selector's precondition
        // needs; a cap of 0 admits no prefetch, since every size is positive.
        selector = new PrefetchSelector(Math.max(0, maxBytesPerSelector));

        // Without a connection, or when prefetch isn't allowed, the pass ends and existing
        // downloads are left as they are.
        if (networkMonitor.isConnected() && Util.isPrefetchAllowed(this))
        {
          userAuthorizer.authorize(this);
        }
        else
        {
          stopSelf();
        }
      }
    }
  }

  @Override
  public final void onTransferAdded(Transfer transfer)
  {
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
  public final void onTransferFinished(Transfer transfer)
  {
  }

  @Override
  public final void onTransferRemoved(Transfer transfer)
  {
  }

  @Override
  public final void onAuthSuccess(UserAuth user)
  {
    String message = "User " + user.username + " is signed in, requesting videos";
    L.debug();

    // Sets one slot per source, and a disabled source releases its slot at once. Starting at 2
    // means the first immediate release leaves 1, so the count can't hit zero before the enabled
    // source's request is made.
    pendingRequests = 2;

    if (subscriptionsEnabled)
    {
      videoService.fetchSubscriptionEvents(
          user,
          AsyncCallbackFactory.create(
              handler,
              new EventSourceCallback(this, Source.SUBSCRIPTION)));
    }
    else
    {
      finishRequest();
    }

    if (watchLaterEnabled)
    {
      videoService.fetchWatchLater(
          user,
          AsyncCallbackFactory.create(
              handler,
              new VideosCallback(this, Source.WATCH_LATER)));
    }
    else
    {
      finishRequest();
    }
  }

  @Override
  public final void onAuthCancel()
  {
    L.debug();
    // Cancelling clears existing prefetches; an auth error stops the pass but keeps them.
    cancelPrefetches();
    stopSelf();
  }

  @Override
  public final void onAuthError(Exception error)
  {
    L.debug();
    stopSelf();
  }

  /**
   * Called when a pending request completes; once all are done, the selected
   * prefetches are applied and the next run is scheduled.
   */
  final void finishRequest()
  {
    Preconditions.checkArgument(pendingRequests > 0);

    // Example with both sources enabled, starting at 2. Subscriptions returns two videos with
    // lookups, so the count goes to 4, and its own release makes it 3. Watch later returns none
    // and releases, so the count is 2. Both length callbacks then bring it to 0, and selection
    // runs.
    pendingRequests--;
    if (pendingRequests <= 0)
    {
      if (restartRequested)
      {
        // With a restart pending, selection is skipped and onDestroy starts a new pass.
        stopSelf();
      }
      else
      {
        Set prefetches = new LinkedHashSet();
        for (Source source : (Set<Source>)prefetchLists.keySet())
        {
          // select sorts each source's list in place and trims it to that source's budget. The
          // LinkedHashSet keeps source order and merges equal prefetches (same path and size)
          // picked by both sources.
          prefetches.addAll(selector.select(source, (List)prefetchLists.get(source)));
        }

        // Hands the selected set and the downloads present at the start of the pass to
        // PrefetchCleanup.
        new PrefetchCleanup(analytics, downloadManager).sync(prefetches, pendingPrefetches);

        L.debug();

        // The alarm restarts this service through the same intent after 21,600,000 ms (6 * 60 * 60
        // * 1000). The delay is measured on the elapsed-since-boot clock, and the WAKEUP type
        // fires even while the device sleeps.
        Intent intent = createIntent(this);
        PendingIntent pending = PendingIntent.getService(this, 0, intent, 0);
        // Run again in six hours
        alarmManager.set(
            AlarmManager.ELAPSED_REALTIME_WAKEUP,
            clock.elapsedRealtime() + 6 * 60 * 60 * 1000,
            pending);

        stopSelf();
      }
    }
  }

  private void removeBySource(Source source)
  {
    // Iterator.remove lets entries be dropped during the loop without a
    // ConcurrentModificationException.
    Iterator iter = pendingPrefetches.iterator();
    while (iter.hasNext())
    {
      Prefetch p = (Prefetch)iter.next();
      if (p.source == source)
      {
        downloadManager.cancel(p.filePath);
        iter.remove();
      }
    }
  }

  private void cancelPrefetches()
  {
    // Cancels each entry by its file path, then clears the set, so a later sync sees no current
    // downloads.
    for (Prefetch prefetch : (Set<Prefetch>)pendingPrefetches)
    {
      downloadManager.cancel(prefetch.filePath);
    }

    pendingPrefetches.clear();
  }
}
