/*
 * Robolectric tests that start a local VideoDataServer, point the app's preferences at it, bind
 * the download and upload services, publish a PlayerDevice named "Living room" and open the tablet
 * WatchActivity on video "v01". The helpers open the media-route chooser from the options menu and
 * click a route by its listed name. playOnDevice builds on them: it waits for the watch screen to
 * load the video, chooses the device, and waits until the remote control reports PLAYING. Each
 * test then drives the remote or the activity and checks that the device and the remote agree. The
 * last test only round-trips the player-state and subtitle-track parcelables.
 */
package com.norderex.flashback4dot0.athome;

import static com.norderex.flashback4dot0.app.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.place.connector.PlayerDevice;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.ChannelListSpecs;
import com.norderex.flashback4dot0.app.Screens;
import com.norderex.flashback4dot0.app.ShadowPackageMonitor;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.honeycomb.tablet.WatchActivity;
import com.norderex.flashback4dot0.app.honeycomb.tablet.WatchController;
import com.norderex.flashback4dot0.app.remote.AtHomeRemoteControl;
import com.norderex.flashback4dot0.app.remote.RemoteControl.RemotePlayerState;
import com.norderex.flashback4dot0.athome.app.common.AtHomePlayerState;
import com.norderex.flashback4dot0.athome.app.common.AtHomeSubtitleTrack;
import com.norderex.flashback4dot0.athome.app.common.PlayerStateBuilder;
import com.norderex.flashback4dot0.athome.app.common.SubtitleTrackBuilder;
import com.norderex.flashback4dot0.core.transfer.DownloadService;
import com.norderex.flashback4dot0.core.transfer.UploadService;
import com.norderex.flashback4dot0.server.VideoDataServer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Playback handed from the tablet watch screen to the home media device stand-in, chosen in the cast menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land", shadows = ShadowPackageMonitor.class)
public class AtHomeTest {
  private VideoDataServer server;
  private YouTubeApplication app;
  private PlayerDevice device;
  private WatchActivity activity;

  @Before
  public void setUp() throws Exception {
    server = new VideoDataServer();
    app = (YouTubeApplication) RuntimeEnvironment.getApplication();
    // The base URI returned by server.start() is stored before the activity is built at 75, so the
    // screen's requests go to the local server.
    app.getPreferences().edit().putString(YouTubeApplication.BASE_URI_KEY, server.start()).commit();
    for (Class<? extends android.app.Service> service : List.of(DownloadService.class, UploadService.class)) {
      // Registers a binder for each service intent, so a bindService call with that intent
      // connects to an instance set up by Robolectric.
      shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
          new ComponentName(app, service), Robolectric.setupService(service).onBind(null));
    }
    // Every media source reports a duration of 100000 ms with no preparation delay, which leaves
    // room for the 30000 ms seek in the second test.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000, 0));
    device = new PlayerDevice("Living room");
    // Publishing is what lets the route chooser list the device; tearDown unpublishes it after the
    // screens are closed.
    device.publish(app);
    activity = Screens.build(WatchActivity.class,
        WatchActivity.videoIntent(app, "v01", ChannelListSpecs.HOME_FEED)).setup().get();
  }

  @After
  public void tearDown() {
    Screens.close();
    device.unpublish();
    server.stop();
  }

  /** Opens the cast menu item's route chooser and returns the names it lists. */
  private List<String> openRouteChooser() {
    Menu menu = shadowOf(activity).getOptionsMenu();
    assertTrue(menu.findItem(R.id.menu_media_route).isVisible());
    // A true return means the item was handled, and the chooser it opens is then the latest
    // dialog.
    assertTrue(menu.performIdentifierAction(R.id.menu_media_route, 0));
    ListView routes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    List<String> names = new ArrayList<>();
    // Names are the String.valueOf of each adapter item, so chooseRoute must match these texts
    // exactly.
    for (int i = 0; i < routes.getAdapter().getCount(); i++) {
      names.add(String.valueOf(routes.getAdapter().getItem(i)));
    }
    return names;
  }

  private void chooseRoute(String name) {
    int position = openRouteChooser().indexOf(name);
    // The chooser is opened afresh by openRouteChooser on every call, so the list is read again
    // from the newest dialog.
    ListView routes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    routes.performItemClick(null, position, position);
    // Runs the work the route selection posted to the main looper before the caller checks its
    // effects.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Chooses the device in the cast menu once the watch screen shows its video. */
  private AtHomeRemoteControl playOnDevice() throws InterruptedException {
    // The controller is read by reflection from the activity's "watchController" field, and the
    // route is chosen only after it reports v01 as its current video.
    WatchController watch = ReflectionHelpers.getField(activity, "watchController");
    await("v01", watch::getCurrentVideoId);
    chooseRoute("Living room");
    AtHomeRemoteControl remote = app.getAtHomeRemoteControl();
    // The app-wide manager must now hold this same AtHome remote, which shows that choosing the
    // route moved playback onto it.
    assertEquals(remote, app.getRemoteControlManager().getRemoteControl());
    await(RemotePlayerState.PLAYING, remote::getPlayerState);
    return remote;
  }

  @Test
  public void theCastMenuListsTheDeviceWhichPlaysTheWatchedVideoWhenChosen() throws Exception {
    List<String> routes = openRouteChooser();
    // Two routes are listed: the device and one other, which the last step of this test chooses.
    assertEquals(2, routes.size());
    assertTrue(routes.contains("Living room"));
    AtHomeRemoteControl remote = playOnDevice();
    assertEquals("v01", device.getVideoId());
    assertEquals("v01", remote.getVideoId());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.remote_play_pause).getVisibility());
    // The remote's screen can still be null at first, so null is passed through rather than
    // dereferenced.
    await("Living room", () -> remote.getScreen() == null ? null : remote.getScreen().getName());

    // Picks the route that is not the device: an index of 0 for "Living room" gives 1 - 0 = 1, and
    // an index of 1 gives 0.
    chooseRoute(routes.get(1 - routes.indexOf("Living room")));
    // Leaving the device clears the active remote control and leaves no listener registered on the
    // device.
    assertNull(app.getRemoteControlManager().getRemoteControl());
    assertEquals(0, device.getListenerCount());
  }

  @Test
  public void theDeviceIsPausedSeekedAndStoppedAndItsStateAndProgressReachTheApp() throws Exception {
    AtHomeRemoteControl remote = playOnDevice();
    // After 2500 ms of main-looper time, the device's position must have reached the remote and be
    // at least 2000 ms.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
    assertEquals(device.getPosition(), remote.getPosition());
    assertTrue(remote.getPosition() >= 2000);

    // Pausing goes through the on-screen button rather than the remote's API, so the view wiring
    // is covered too.
    activity.findViewById(R.id.remote_play_pause).performClick();
    await(RemotePlayerState.PAUSED, remote::getPlayerState);
    assertEquals(PlayerDevice.STATE_PAUSED, device.getState());

    remote.seekTo(30000);
    await(30000, remote::getPosition);
    remote.stop();
    // A stop shows up as UNSTARTED on the remote side but as STATE_STOPPED on the device.
    await(RemotePlayerState.UNSTARTED, remote::getPlayerState);
    assertEquals(PlayerDevice.STATE_STOPPED, device.getState());
  }

  @Test
  public void theVolumeKeysSetTheDeviceVolumeWhichIsReadBack() throws Exception {
    AtHomeRemoteControl remote = playOnDevice();
    assertEquals(50, remote.getVolume());
    // Starting from 50, one volume-up key press brings the device to 60, and the remote reads that
    // value back.
    activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
    await(60, remote::getVolume);
    assertEquals(60, device.getVolume());
  }

  @Test
  public void aSubtitleTrackIsSetOnTheDevice() throws Exception {
    AtHomeRemoteControl remote = playOnDevice();
    // Only the language code is checked on the device; the track name is passed along with it.
    remote.setSubtitleTrack("fr", "Français");
    await("fr", device::getSubtitleLanguage);
  }

  @Test
  public void aPlayerStateAndASubtitleTrackAreReadBackFromAParcel() {
    Bundle extras = new Bundle();
    extras.putParcelable("state", new PlayerStateBuilder().setState(AtHomePlayerState.STATE_PAUSED)
        .setVideoId("v01").setSubtitlesEnabled(true).build());
    extras.putParcelable("track", new SubtitleTrackBuilder().setVideoId("v01").setLanguageCode("fr")
        .setTrackName("Français").build());
    Parcel parcel = Parcel.obtain();
    // The Bundle is flattened and the parcel rewound to position 0 before reading, so the read
    // starts at the data just written.
    extras.writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    // This class's loader is passed so that the app's Parcelable classes can be found while the
    // Bundle is read back.
    Bundle read = parcel.readBundle(getClass().getClassLoader());
    parcel.recycle();

    AtHomePlayerState state = read.getParcelable("state");
    assertEquals(AtHomePlayerState.STATE_PAUSED, state.state);
    assertEquals("v01", state.videoId);
    assertTrue(state.subtitlesEnabled);
    AtHomeSubtitleTrack track = read.getParcelable("track");
    assertEquals("fr", track.languageCode);
    assertEquals("Français", track.trackName);
  }
}
