/*
 * Drives prefetching end to end under Robolectric. setUp starts a VideoDataServer and signs in its
 * user "ann". It turns on both prefetch preferences and fakes mounted storage, AC power and a
 * connected Wi-Fi network. runPrefetch turns a power-connected broadcast into a started
 * PrefetchService. The tests then poll the DownloadService's TransferManager, keyed by prefetch
 * cache path, to check finished downloads, the next alarm, the list badge, offline playback from
 * the cached file, the notification about unused downloads and the skipping of an empty upload.
 */
package com.norderex.flashback4dot0.app.prefetch;

import static com.norderex.flashback4dot0.app.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.Await;
import com.norderex.flashback4dot0.app.Screens;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.adapter.AdapterFactory;
import com.norderex.flashback4dot0.app.adapter.LayoutItemAdapter;
import com.norderex.flashback4dot0.app.honeycomb.SettingsActivity;
import com.norderex.flashback4dot0.core.converter.http.AtomWriter;
import com.norderex.flashback4dot0.core.model.Stream;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.player.PlayerController;
import com.norderex.flashback4dot0.core.player.PlayerView;
import com.norderex.flashback4dot0.core.transfer.DownloadService;
import com.norderex.flashback4dot0.core.transfer.Transfer;
import com.norderex.flashback4dot0.core.transfer.TransferManager;
import com.norderex.flashback4dot0.core.transfer.UploadService;
import com.norderex.flashback4dot0.server.VideoDataServer;
import java.io.File;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Prefetching of the signed-in user's watch later and subscription videos from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefetchTest {
  /**
   * Started fresh for each test; whatever start returns becomes base, which is stored under
   * BASE_URI_KEY so every request of the app goes to this server.
   */
  private VideoDataServer server;
  private String base;
  private YouTubeApplication app;
  /**
   * The binder of the DownloadService created in setUp; it is also registered as the answer to the
   * app's binds, so transfers the app starts appear in this same object.
   */
  private TransferManager downloads;

  @Before
  public void setUp() throws Exception {
    server = new VideoDataServer();
    base = server.start();
    app = (YouTubeApplication) RuntimeEnvironment.getApplication();
    // The binder that onBind returns is used directly as the TransferManager, which is why the
    // test and the app can share one instance.
    downloads = (TransferManager) Robolectric.setupService(DownloadService.class).onBind(null);
    // Both bound services of the app, as in the program: a download must still bind the DownloadService.
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DownloadService.class),
        new ComponentName(app, DownloadService.class), downloads);
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, UploadService.class),
        new ComponentName(app, UploadService.class), Robolectric.setupService(UploadService.class).onBind(null));
    // Account name and token are taken from the server for "ann" rather than invented, so the app
    // signs in as a user that server knows.
    Account account = new Account(server.accountOf("ann"), "com.google");
    shadowOf(AccountManager.get(app)).addAccount(account);
    AccountManager.get(app).setAuthToken(account, "video_data", server.tokenOf("ann"));
    // Points the app at the server, selects ann and enables both prefetch sources; commit writes
    // synchronously, so the values are in place before the service reads them.
    app.getPreferences().edit().putString(YouTubeApplication.BASE_URI_KEY, base)
        .putString("user_account", account.name).putBoolean("prefetch_watch_later", true)
        .putBoolean("prefetch_subscriptions", true).commit();
    // Mounted external storage, with a million free and available blocks registered for the app's
    // external files dir, is one of the device conditions these tests set up for prefetching.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1000000, 1000000, 1000000);
    // Sent sticky, so a later registerReceiver for ACTION_BATTERY_CHANGED at once gets this intent
    // reporting AC power.
    app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
    // A connected Wi-Fi network as the active one completes the conditions set up for prefetching.
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
        ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
            true, NetworkInfo.State.CONNECTED));
  }

  @After
  public void tearDown() {
    // Closes any screens a test built through Screens, then stops the server so the next setUp
    // starts a new one.
    Screens.close();
    server.stop();
  }

  /**
   * The downloads map is keyed by file path, so the video's prefetch cache path finds its
   * transfer; null means no transfer exists yet, which tests use both while waiting for a start
   * and to show that a video was skipped.
   */
  private Transfer.Status status(String videoId) {
    Transfer transfer = (Transfer) downloads.getTransfers().get(app.getPrefetchCache().getCachePath(videoId));
    return transfer == null ? null : transfer.status;
  }

  /** A power change starts the service as Android would, and the service's run is carried out. */
  private void runPrefetch() {
    // Idling the main looper delivers the broadcast to the app's receiver; the service start it
    // makes is only recorded, so the test checks that it names PrefetchService and then runs
    // onStartCommand itself with flags 0 and start id 1.
    app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
    shadowOf(Looper.getMainLooper()).idle();
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(PrefetchService.class.getName(), started.getComponent().getClassName());
    Robolectric.buildService(PrefetchService.class, started).create().startCommand(0, 1);
  }

  @Test
  public void prefetchDownloadsTheWatchLaterVideoAndTheListBadgesIt() throws Exception {
    runPrefetch();
    // Waits until v08 has a transfer and every transfer in the map has completed, so the size
    // checks below see finished files.
    await(true, () -> status("v08") != null && downloads.getTransfers().values().stream()
        .allMatch(t -> ((Transfer) t).status == Transfer.Status.COMPLETED));
    Map transfers = downloads.getTransfers();
    // v08 was queued through the watch later source.
    assertEquals("WATCH_LATER", ((Transfer) transfers.get(app.getPrefetchCache().getCachePath("v08")))
        .properties.getString("source"));
    // At least one video besides v08 was prefetched.
    assertTrue(transfers.size() > 1);
    // Each transfer's recorded total must equal the bytes of its file on disk, so no download
    // ended short.
    for (Object transfer : transfers.values()) {
      assertEquals(((Transfer) transfer).totalBytes, new File(((Transfer) transfer).filePath).length());
    }
    // The next run must be about six hours away: fromNow, the trigger time minus elapsedRealtime,
    // must be at most 21,600,000 ms and above 21,540,000 ms, so 21,599,000 passes while 21,500,000
    // fails.
    ShadowAlarmManager.ScheduledAlarm next =
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    long sixHours = 6 * 60 * 60 * 1000;
    long fromNow = next.getTriggerAtMs() - SystemClock.elapsedRealtime();
    assertTrue("" + fromNow, fromNow <= sixHours && fromNow > sixHours - 60000);
    // The alarm's PendingIntent starts PrefetchService again.
    assertEquals(PrefetchService.class.getName(),
        shadowOf(next.operation).getSavedIntent().getComponent().getClassName());

    // Built with the prefetch cache, so rows are badged from it; v08 was prefetched above and v06
    // is expected to carry no badge.
    LayoutItemAdapter adapter = AdapterFactory.createPrefetchedVideoAdapter(app, app.getImageClient(),
        app.getMusicService(), app.getPrefetchCache(), app.getDisplayConfig());
    adapter.addItems(List.of(video("v08"), video("v06")));
    FrameLayout parent = new FrameLayout(app);
    // Positions 0 and 1 follow the order the items were added, v08 then v06.
    View prefetched = adapter.getView(0, null, parent);
    View other = adapter.getView(1, null, parent);
    assertEquals(View.VISIBLE, badge(prefetched).getVisibility());
    // The visible badge is drawn from ic_preload_done_dark.
    assertEquals(R.drawable.ic_preload_done_dark, shadowOf(badge(prefetched).getDrawable()).getCreatedFromResId());
    assertEquals(null, badge(other));
  }

  @Test
  public void completedPrefetchIsPlayedFromItsFile() throws Exception {
    runPrefetch();
    await(Transfer.Status.COMPLETED, () -> status("v08"));
    // Every data source the shadow MediaPlayer sees reports a duration of 10000 ms and no
    // preparation delay.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    PlayerController player = new PlayerController(new PlayerView(app), app.getAccountManager(),
        app.getNetworkNotificationManager());
    player.setNetworkStatus(app.getNetworkStatus());
    // Once v08's transfer is complete, the selector must pick an offline stream for it.
    Stream stream = player.getStreamSelector().selectStream(video("v08"), player.getCapabilities()).stream;
    assertTrue(stream.isOffline);
    // Selecting that stream also records a local playback time in the preferences.
    assertTrue(app.getPreferences().getLong("prefetch_last_local_playback_time", 0) > 0);
    player.play(stream);
    // The private mediaPlayer field is read by reflection to see which data source play set.
    MediaPlayer media = ReflectionHelpers.getField(player, "mediaPlayer");
    assertEquals(DataSource.toDataSource("file://" + app.getPrefetchCache().getCachePath("v08")),
        shadowOf(media).getDataSource());
  }

  @Test
  public void downloadsLeftUnwatchedForAWeekPostTheNotificationOpeningThePrefetchSettings() throws Exception {
    // Caps the download rate at 1000 and moves the last not-used notification back eight days, 8 ×
    // 86,400,000 = 691,200,000 ms, which is more than the week in the test name.
    app.getPreferences().edit().putInt("download_max_rate", 1000).putLong("prefetch_last_not_used_notification_time",
        System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000).commit();
    String file = new File(app.getFilesDir(), "v08").getPath();
    // A direct download of v08 into the files dir; the media URL comes from base by replacing
    // /feeds/api with /media/v08.mp4.
    downloads.add(file, base.replace("/feeds/api", "/media/v08.mp4"), null);
    await(Transfer.Status.RUNNING, () -> ((Transfer) downloads.getTransfers().get(file)).status);

    // Called only for its effect; the test then waits for notification 1001 to appear.
    app.getPrefetchCache();
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    await(true, () -> shadowOf(notifications).getNotification(1001) != null);
    Notification notification = shadowOf(notifications).getNotification(1001);
    // The notification's content intent is replayed into a SettingsActivity to check that it opens
    // the prefetch preferences.
    Intent settings = shadowOf(notification.contentIntent).getSavedIntent();
    SettingsActivity activity = Screens.build(SettingsActivity.class, settings).setup().get();
    Fragment shown = activity.getFragmentManager().getFragments().get(0);
    assertTrue(shown instanceof SettingsActivity.PrefetchPrefsFragment);
    assertNotNull(((PreferenceFragment) shown).findPreference("prefetch_subscriptions"));
    // The download is still running at this point and is cancelled so it does not outlive the
    // test.
    downloads.cancel(file);
  }

  @Test
  public void aStreamOfNoBytesIsLeftOutAndTheRestIsPrefetched() throws Exception {
    // Uploads an empty temp file as ann's video and adds it to ann's watch later list, so the
    // prefetch meets a video of zero bytes.
    UserAuth ann = new UserAuth(server.accountOf("ann"), "ann", server.tokenOf("ann"), "video_data");
    Uri empty = Uri.fromFile(File.createTempFile("empty", ".mp4", app.getFilesDir()));
    Video upload = (Video) Await.result(callback -> app.getGDataApi().insertVideo("Nothing yet", "", "Science", "",
        "en", Video.Privacy.PUBLIC, null, "ann", null, empty, ann, callback));
    Await.result(callback -> app.getGDataApi().sendEntry(AtomWriter.videoRef(upload.id),
        app.getGDataApi().getRequestFactory().getWatchLaterRequest(ann).uri, ann, callback));
    runPrefetch();
    await(Transfer.Status.COMPLETED, () -> status("v08"));
    // v08 completing while the upload has no transfer at all shows that the empty video was left
    // out.
    assertNull(status(upload.id));
  }

  /**
   * Fetches the entry from the server and blocks on its callback through Await.result.
   */
  private Video video(String id) throws InterruptedException {
    return (Video) Await.result(callback -> app.getGDataApi().fetchVideoEntry(id, callback));
  }

  /** The badge inflated from its stub, the only image shown in the badge row, or null. */
  private static ImageView badge(View row) {
    ViewGroup badges = row.findViewById(R.id.video_badges);
    // Only direct children are scanned; hidden images are skipped, so a badge that was never shown
    // counts as none.
    for (int i = 0; i < badges.getChildCount(); i++) {
      if (badges.getChildAt(i) instanceof ImageView && badges.getChildAt(i).getVisibility() == View.VISIBLE) {
        return (ImageView) badges.getChildAt(i);
      }
    }
    return null;
  }
}
