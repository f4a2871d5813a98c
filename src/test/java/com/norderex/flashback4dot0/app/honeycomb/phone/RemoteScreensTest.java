/*
 * Drives the phone's TV remote screens under Robolectric against a local video data server and the
 * Lounge screen registry. setUp points the app's base URI at the server and binds the download and
 * upload services to in-process instances. It then registers one screen, opens a browsable pairing
 * link through the manifest and waits until the app's remote control is CONNECTED. Every test
 * therefore starts already paired and shares the server, application, TV handle and pairing
 * activity. tearDown closes the screens built through Screens before stopping the server.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import static com.norderex.flashback4dot0.app.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.google.android.ytremote.backend.Lounge;
import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.Screens;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.remote.RemoteControl;
import com.norderex.flashback4dot0.app.remote.RemoteControlTest;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.transfer.DownloadService;
import com.norderex.flashback4dot0.core.transfer.UploadService;
import com.norderex.flashback4dot0.core.ui.PagedListView;
import com.norderex.flashback4dot0.server.VideoDataServer;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's TV screens: the pairing link and the TV's queue.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteScreensTest {
  private VideoDataServer server;
  private YouTubeApplication app;
  /**
   * The registered screen; tests change its video, queue and online state to see how the app
   * follows it.
   */
  private Lounge.Tv tv;
  private ScreenPairingActivity activity;

  @Before
  public void setUp() throws Exception {
    server = new VideoDataServer();
    app = (YouTubeApplication) RuntimeEnvironment.getApplication();
    // start returns the server's base URI, and it is stored before any screen is built, so the
    // pairing screen's first request already goes to this server.
    app.getPreferences().edit().putString(YouTubeApplication.BASE_URI_KEY, server.start()).commit();
    // Each service is started through Robolectric, and its onBind(null) binder is registered for
    // an intent naming it, so a bindService from a screen connects to that instance.
    for (Class<? extends android.app.Service> service : List.of(DownloadService.class, UploadService.class)) {
      shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
          new ComponentName(app, service), Robolectric.setupService(service).onBind(null));
    }
    Lounge.reset();
    // Registered with the same pairing code that the link below carries in its pairingCode
    // parameter; the null second argument leaves the name to the app.
    tv = Lounge.registerScreen("tv-1", null, "4711");
    // The link is resolved through the manifest, as a browser's tap on it would be.
    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://tv.example/remote?pairingCode=4711&videoId=v02"))
        .addCategory(Intent.CATEGORY_BROWSABLE);
    // Setting the resolved component, rather than naming the class, makes the next assertion fail
    // if the manifest's intent filter stops matching this link.
    link.setComponent(link.resolveActivity(app.getPackageManager()));
    assertEquals(ScreenPairingActivity.class.getName(), link.getComponent().getClassName());
    // The await blocks the rest of setup until the remote control reports CONNECTED, so no test
    // starts mid-connection.
    activity = Screens.build(ScreenPairingActivity.class, link).setup().get();
    await(RemoteControl.State.CONNECTED, () -> app.getRemoteControl().getState());
  }

  @After
  public void tearDown() {
    Screens.close();
    server.stop();
  }

  @Test
  public void pairingLinkPairsTheScreenUnderADefaultNameAndPlaysTheVideo() throws Exception {
    // The link's videoId must reach the TV, and the null name given at registration must come out
    // as TV 1.
    await("v02", tv::getVideoId);
    assertEquals("TV 1", app.getRemoteControl().getScreen().getName());
    // The pairing screen finishes itself, starts the watch screen and saves the screen's name in
    // the app's remembered list.
    assertTrue(activity.isFinishing());
    Intent watch = shadowOf(activity).getNextStartedActivity();
    assertEquals(WatchActivity.class.getName(), watch.getComponent().getClassName());
    assertEquals(List.of("TV 1"), RemoteControlTest.savedScreenNames(app));
  }

  @Test
  public void queueLayerListsTheTvsQueueAndATapPlaysItHere() throws Exception {
    // Queued before the layer starts, so the layer's first load already includes v03.
    tv.addToQueue("v03");
    // The layer is not attached to an activity lifecycle, so onStart is called by hand.
    RemoteQueueLayer layer = new RemoteQueueLayer(activity, activity.getNavigationHandler());
    layer.onStart();
    ListView queue = layer.getView().findViewById(R.id.queue_list_view);
    // The adapter is re-read on each poll; a null item stays null in the list, so a half-filled
    // queue never matches the two expected titles.
    await(List.of("Lantern Song", "Night Train to the Salt Flats"), () -> {
      List<String> titles = new ArrayList<>();
      for (int i = 0; i < queue.getAdapter().getCount(); i++) {
        Video video = (Video) queue.getAdapter().getItem(i);
        titles.add(video == null ? null : video.title);
      }
      return titles;
    });
    await("Lantern Song", () -> String.valueOf(((TextView) layer.getView().findViewById(R.id.title)).getText()));
    // Clearing drops the watch screen started during pairing, so the next started activity is the
    // one from this click.
    shadowOf(activity).clearNextStartedActivities();
    // Position 1 is the second queue entry, after the pairing link's v02, so the click must start
    // a watch screen for v03.
    queue.performItemClick(null, 1, 1);
    Intent watch = shadowOf(activity).getNextStartedActivity();
    assertEquals(WatchActivity.class.getName(), watch.getComponent().getClassName());
    assertTrue(String.valueOf(watch.getExtras()).contains("v03"));
  }

  @Test
  public void guideRowShowsTheTvUntilItGoesOffline() throws Exception {
    HomeActivity home = Screens.build(HomeActivity.class, null).setup().get();
    // The home screen's guide row for the remote is read from its private listener field; its
    // first view is the paired TV.
    RemoteStatusItem row = ReflectionHelpers.getField(home.guideLayer, "remoteListener");
    View view = row.getViewAt(0);
    assertEquals(View.VISIBLE, view.getVisibility());
    assertEquals("TV 1", ((TextView) view.findViewById(R.id.title)).getText().toString());
    tv.setOnline(false);
    await(View.GONE, view::getVisibility);
  }

  @Test
  public void queueLayerStopsFollowingTheTvWhenLeftOrWhenHomeEnds() throws Exception {
    ActivityController<HomeActivity> controller = Screens.build(HomeActivity.class, null).setup();
    HomeActivity home = controller.get();
    ListView guide = (ListView) ((PagedListView) home.findViewById(R.id.guide_items)).getListView();
    // Clicking the remote item makes a queue layer the home screen's content layer; only its title
    // view is kept.
    guide.performItemClick(null, home.guideLayer.remoteItemId, 0);
    TextView left = ((RemoteQueueLayer) ReflectionHelpers.getField(home, "contentLayer")).titleText;
    await("Lantern Song", () -> String.valueOf(left.getText()));
    // Switching to trending replaces that layer; once the remote control sees v03, the old layer's
    // title must still show the earlier video, so it has stopped following the TV.
    guide.performItemClick(null, home.guideLayer.trendingItemId, 0);
    tv.setVideo("v03", 0);
    await("v03", () -> app.getRemoteControl().getVideoId());
    assertEquals("Lantern Song", String.valueOf(left.getText()));

    // A fresh queue layer shows v03's title; after home is paused, stopped and destroyed, the TV
    // goes back to v02 and that layer's title must not change either.
    guide.performItemClick(null, home.guideLayer.remoteItemId, 0);
    TextView ended = ((RemoteQueueLayer) ReflectionHelpers.getField(home, "contentLayer")).titleText;
    await("Night Train to the Salt Flats", () -> String.valueOf(ended.getText()));
    controller.pause().stop().destroy();
    tv.setVideo("v02", 0);
    await("v02", () -> app.getRemoteControl().getVideoId());
    assertEquals("Night Train to the Salt Flats", String.valueOf(ended.getText()));
  }
}
