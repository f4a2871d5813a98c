/*
 * Tests pairing a TV from the tablet watch screen and driving it, using the Lounge backend and a
 * VideoDataServer, with xlarge landscape resources. setUp points the app at the server, binds both
 * transfer services, makes every MediaPlayer source report 10 s and registers one screen "tv-1"
 * with code 4711. watchOnTv opens WatchActivity, waits for local playback, pairs through dialog
 * 1011 and waits until the TV shows the video; most tests build on it. savedScreenNames reads
 * saved screens back the way a fresh start of the app does, to check what pairing stored.
 */
package com.norderex.flashback4dot0.app.remote;

import static com.norderex.flashback4dot0.app.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.google.android.ytremote.backend.Lounge;
import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.ChannelListSpecs;
import com.norderex.flashback4dot0.app.Screens;
import com.norderex.flashback4dot0.app.ShadowPackageMonitor;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.honeycomb.tablet.WatchActivity;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.player.PlayerController;
import com.norderex.flashback4dot0.core.transfer.DownloadService;
import com.norderex.flashback4dot0.core.transfer.UploadService;
import com.norderex.flashback4dot0.server.VideoDataServer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Pairing TV screens and driving them, against the lounge stand-in and the video data server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land", shadows = ShadowPackageMonitor.class)
public class RemoteControlTest {
  private VideoDataServer server;
  private YouTubeApplication app;
  /**
   * The one screen registered in setUp; tests read its video, volume and state and change it
   * directly.
   */
  private Lounge.Tv tv;

  @Before
  public void setUp() throws Exception {
    server = new VideoDataServer();
    app = (YouTubeApplication) RuntimeEnvironment.getApplication();
    app.getPreferences().edit().putString(YouTubeApplication.BASE_URI_KEY, server.start()).commit();
    // Each transfer service is set up fresh per test and registered as the answer to the app's
    // bind for its intent.
    for (Class<? extends android.app.Service> service : List.of(DownloadService.class, UploadService.class)) {
      shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
          new ComponentName(app, service), Robolectric.setupService(service).onBind(null));
    }
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    // Reset runs first, so registerScreen starts from Lounge's initial state in every test.
    Lounge.reset();
    // The name Living Room is what the saved screens and the screen list must show; 4711 is the
    // code watchOnTv types.
    tv = Lounge.registerScreen("tv-1", "Living Room", "4711");
  }

  @After
  public void tearDown() {
    Screens.close();
    server.stop();
  }

  /** The screens a new start of the app reads from the preferences. */
  public static List<String> savedScreenNames(YouTubeApplication app) {
    // A new CloudScreenManager on its own single-thread executor loads from the app's preferences;
    // errors are ignored, so a failed or slow load returns an empty or partial list.
    List<String> names = new ArrayList<>();
    new CloudScreenManager(Executors.newSingleThreadExecutor(), app.getPreferences(), app.getResources())
        .loadSavedScreens(new Callback() {
          @Override
          public void onResult(Object request, Object result) {
            for (Object screen : (List) result) {
              names.add(((ConnectedScreen) screen).getName());
            }
          }

          @Override
          public void onError(Object request, Exception e) {
          }
        });
    try {
      // The 200 ms sleep is the only wait for the executor thread to fill names before they are
      // returned.
      Thread.sleep(200);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
    return names;
  }

  private static PlayerController player(WatchActivity activity) {
    // Reads watchController, then its playerView field, by reflection; that field holds the
    // PlayerController whose playing state the tests poll.
    return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "watchController"), "playerView");
  }

  /** Pairs the TV from the watch screen while the video plays there. */
  private WatchActivity watchOnTv(String videoId) throws InterruptedException {
    WatchActivity activity = Screens.build(WatchActivity.class,
        WatchActivity.videoIntent(app, videoId, ChannelListSpecs.HOME_FEED)).setup().get();
    // Local playback must have started before pairing begins.
    await(true, player(activity)::isPlaying);
    // Dialog 1011 takes the pairing code; 4711 matches the code tv-1 was registered with.
    activity.showDialog(1011);
    Dialog dialog = shadowOf(activity).getDialogById(1011);
    ((EditText) dialog.findViewById(R.id.pairing_code)).setText("4711");
    dialog.findViewById(R.id.pair_button).performClick();
    // Pairing is complete once the TV reports the same video; the screen must then be saved under
    // its name.
    await(videoId, tv::getVideoId);
    assertEquals(List.of("Living Room"), savedScreenNames(app));
    return activity;
  }

  @Test
  public void aSavedScreenWithAnEmptyLastNameIsStillRead() {
    // The names list ends in an empty entry after the comma; the loaded list must keep it, so two
    // ids give two names, Den and "".
    app.getPreferences().edit().putString("screenIds", "tv-1,tv-2").putString("screenNames", "Den,").commit();
    assertEquals(List.of("Den", ""), savedScreenNames(app));
  }

  @Test
  public void aWrongCodePairsNothing() throws Exception {
    // 1234 differs from tv-1's code, so pairing must show the pairing_failed toast, set no remote
    // control and save no screen.
    WatchActivity activity = Screens.build(WatchActivity.class,
        WatchActivity.videoIntent(app, "v01", ChannelListSpecs.HOME_FEED)).setup().get();
    activity.showDialog(1011);
    Dialog dialog = shadowOf(activity).getDialogById(1011);
    ((EditText) dialog.findViewById(R.id.pairing_code)).setText("1234");
    dialog.findViewById(R.id.pair_button).performClick();
    await(app.getString(R.string.pairing_failed), ShadowToast::getTextOfLatestToast);
    assertEquals(null, app.getRemoteControlManager().getRemoteControl());
    assertEquals(List.of(), savedScreenNames(app));
  }

  @Test
  public void aVideoSentFromTheWatchScreenShowsInTheRemoteOverlay() throws Exception {
    WatchActivity activity = watchOnTv("v01");
    // After pairing, the remote reports PLAYING and the watch screen shows its remote status line
    // with the playing-on-TV text, still titled for v01.
    assertEquals(RemoteControl.RemotePlayerState.PLAYING, app.getRemoteControl().getPlayerState());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.remote_status).getVisibility());
    assertEquals(app.getString(R.string.remote_playing_on_tv),
        ((TextView) activity.findViewById(R.id.remote_status)).getText().toString());
    assertEquals("Building a Cardboard Telescope", ((TextView) activity.findViewById(R.id.title)).getText().toString());
    activity.showDialog(1011);
    ListView screens = shadowOf(activity).getDialogById(1011).findViewById(R.id.screen_list);
    // Idling lets the dialog's screen list fill before its first item is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Living Room", String.valueOf(screens.getAdapter().getItem(0)));
    assertTrue(screens.isShown());
  }

  @Test
  public void theLocalPlayerStaysPausedWhileTheTvPlays() throws Exception {
    WatchActivity activity = watchOnTv("v05");
    // Waits for the pairing dialog to close; the local player must then stay paused while the TV
    // plays.
    await(false, shadowOf(activity).getDialogById(1011)::isShowing);
    assertFalse(player(activity).isPlaying());
  }

  @Test
  public void volumeAndMediaKeysGoToTheTv() throws Exception {
    WatchActivity activity = watchOnTv("v01");
    // v03 is queued on the TV so the next-track key has a video to move to.
    tv.addToQueue("v03");
    // The volume key must be consumed, returning true, and bring the TV's volume to 60.
    assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    assertEquals(60, tv.getVolume());
    activity.onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
    assertEquals("PAUSED", tv.getState());
    activity.onKeyDown(KeyEvent.KEYCODE_MEDIA_NEXT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
    assertEquals("v03", tv.getVideoId());
  }

  @Test
  public void theTvsNewVideoIsPostedAsNowPlayingAndGoesWhenTheTvGoesOffline() throws Exception {
    WatchActivity activity = watchOnTv("v01");
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // Gives the ticker text of notification 1000, or null while no notification is posted, so
    // awaits can follow the now-playing title.
    Supplier<String> nowPlaying = () -> shadowOf(notifications).size() == 0 ? null
        : String.valueOf(shadowOf(notifications).getNotification(1000).tickerText);
    await("Building a Cardboard Telescope", nowPlaying);
    // Switching the TV to v02 at position 0 must update the posted title.
    tv.setVideo("v02", 0);
    await("Lantern Song", nowPlaying);

    // Taking the TV offline must move the remote to OFFLINE, remove every notification and hide
    // the remote status line.
    tv.setOnline(false);
    await(RemoteControl.State.OFFLINE, () -> app.getRemoteControl().getState());
    assertEquals(0, shadowOf(notifications).size());
    assertFalse(activity.findViewById(R.id.remote_status).isShown());
  }
}
