/*
 * Runs the tablet watch screen against a local VideoDataServer, with ann signed in through an
 * account, a token and her stored account and username. ShadowMediaPlayer's media info provider
 * gives every stream the same length, and playback advances only as the main looper's clock is
 * moved by play. launch builds the screen, reflectively takes its WatchController and waits until
 * playing. Tests that expect a dialog before playback build the screen themselves instead. source,
 * get and the server's pings let tests check what was opened, stored and reported.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import static com.norderex.flashback4dot0.app.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ShareActionProvider;
import android.widget.TextView;
import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.ChannelListSpecs;
import com.norderex.flashback4dot0.app.Screens;
import com.norderex.flashback4dot0.app.ShadowPackageMonitor;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.core.model.Comment;
import com.norderex.flashback4dot0.core.player.SubtitleOverlay;
import com.norderex.flashback4dot0.core.transfer.DownloadService;
import com.norderex.flashback4dot0.core.transfer.UploadService;
import com.norderex.flashback4dot0.core.ui.PagedListView;
import com.norderex.flashback4dot0.server.VideoDataServer;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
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
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The tablet watch screen against the video data server stand-in; the media player's shadow plays
 * every stream for 20 seconds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land", shadows = ShadowPackageMonitor.class)
public class WatchActivityTest {
  private VideoDataServer server;
  /**
   * Kept so that tests can build playlist URIs and fetch server resources to check what the app
   * wrote.
   */
  private String base;
  private YouTubeApplication app;
  private WatchActivity activity;
  /**
   * The activity's private "watchController", read reflectively. Tests use its player view,
   * current video id and playback position.
   */
  private WatchController watch;

  @Before
  public void setUp() throws Exception {
    server = new VideoDataServer();
    base = server.start();
    app = (YouTubeApplication) RuntimeEnvironment.getApplication();
    app.getPreferences().edit().putString(YouTubeApplication.BASE_URI_KEY, base).commit();
    for (Class<? extends android.app.Service> service : List.of(DownloadService.class, UploadService.class)) {
      shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
          new ComponentName(app, service), Robolectric.setupService(service).onBind(null));
    }
    // Each source reports a 20000 ms duration and a 100 ms preparation delay. That makes both the
    // end of a video and the timing of seeks predictable.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 100));
    Account account = new Account(server.accountOf("ann"), "com.google");
    shadowOf(AccountManager.get(app)).addAccount(account);
    AccountManager.get(app).setAuthToken(account, "video_data", server.tokenOf("ann"));
    // Both keys are written so that the watch screen starts signed in as ann. Liking, commenting
    // and adding to playlists need that.
    app.getPreferences().edit().putString("user_account", account.name)
        .putString("user_username", "ann").commit();
  }

  @After
  public void tearDown() {
    Screens.close();
    server.stop();
  }

  private void launch(Intent intent) throws InterruptedException {
    activity = Screens.build(WatchActivity.class, intent).setup().get();
    watch = ReflectionHelpers.getField(activity, "watchController");
    // launch returns only once the player is playing. A screen that stops at a dialog first would
    // never get past this wait.
    await(true, () -> watch.playerView.isPlaying());
  }

  private void watch(String videoId) throws InterruptedException {
    // Uses the HOME_FEED list spec, so playback pings are expected to carry sourceid=home_feed.
    launch(WatchActivity.videoIntent(app, videoId, ChannelListSpecs.HOME_FEED));
  }

  private static void play(int millis) {
    // Moves the main looper's clock forward and runs everything due by then. That is how the
    // shadow player's progress and completion advance. For example, play(19000) leaves a 20000 ms
    // video one second short of its end.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /** The URL the player opened. */
  private String source() {
    // The shadow player keeps the URL inside a DataSource object, and its "dataSource" field is
    // read reflectively.
    return ReflectionHelpers.getField(shadowOf((MediaPlayer) ReflectionHelpers.getField(watch.playerView,
        "mediaPlayer")).getDataSource(), "dataSource");
  }

  private String get(String uri) throws Exception {
    // Reads the whole response as UTF-8. try-with-resources closes the stream even if reading
    // fails.
    try (InputStream in = new URL(uri).openStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  private void click(int id) {
    // performClick returns false when no click listener is set, so this also checks that the
    // control is wired.
    assertTrue(activity.findViewById(id).performClick());
  }

  /**
   * Searches only the group's direct children and returns the first of the given type, or null if
   * none matches.
   */
  private <T extends View> T find(Class<T> type, ViewGroup group) {
    for (int i = 0; i < group.getChildCount(); i++) {
      View child = group.getChildAt(i);
      if (type.isInstance(child)) {
        return type.cast(child);
      }
    }
    return null;
  }

  private AlertDialog dialog() throws InterruptedException {
    // Waits for both an AlertDialog and its being shown, so a dialog that was created but not yet
    // shown is not returned.
    await(true, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  @Test
  public void theVideoPlaysToItsEndAndTheNextOfThePlaylistStarts() throws Exception {
    // Starts the playlist at index 0 with its first video, v01. v05 is expected to follow.
    launch(WatchActivity.playlistIntent(app, Uri.parse(base + "/playlists/pl1"), 0, false, ChannelListSpecs.PLAYLIST_SPEC));
    assertEquals("v01", watch.getCurrentVideoId());
    // 19000 ms is still short of the 20000 ms length, so v01 stays current. Two more seconds pass
    // the end and the playlist advances.
    play(19000);
    assertEquals("v01", watch.getCurrentVideoId());
    play(2000);
    await("v05", watch::getCurrentVideoId);
    await(true, () -> watch.playerView.isPlaying());
  }

  @Test
  public void aPlayFromSearchThatFindsNothingPlaysTheVideoOfItsIntent() throws Exception {
    // A play-from-search query that matches nothing still plays the video the intent names.
    launch(WatchActivity.videoIntent(app, "v01", ChannelListSpecs.HOME_FEED)
        .setAction(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH).putExtra(SearchManager.QUERY, "xylophone"));
    assertEquals("v01", watch.getCurrentVideoId());
  }

  @Test
  public void pauseHoldsThePositionAndTheTimeBarSeeks() throws Exception {
    watch("v01");
    play(3000);
    click(R.id.play_pause_button);
    assertFalse(watch.playerView.isPlaying());
    int paused = watch.getPlaybackPosition();
    play(3000);
    // With playback paused, three more seconds of looper time must leave the position unchanged.
    assertEquals(paused, watch.getPlaybackPosition());

    // Tapping the player shows its controls. The short idle lets them lay out before the bar's
    // width is read.
    click(R.id.player_controls);
    play(100);
    View bar = activity.findViewById(R.id.progressbar);
    // Only ACTION_DOWN is sent, at three quarters of the bar's width. On a 20000 ms stream that is
    // 15000 ms, and after 500 ms more the position is expected in [15000, 16000).
    bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() * 3 / 4f, 1, 0));
    play(500);
    assertTrue(watch.playerView.isPlaying());
    assertTrue(String.valueOf(watch.getPlaybackPosition()), watch.getPlaybackPosition() >= 15000
        && watch.getPlaybackPosition() < 16000);
  }

  @Test
  public void theHdToggleReopensTheStreamWhereItWas() throws Exception {
    watch("v02");
    View hd = activity.findViewById(R.id.player_hq);
    assertEquals(View.VISIBLE, hd.getVisibility());
    boolean wasHd = hd.isSelected();
    // Kept so that the data source before the toggle can be compared with the one after it.
    MediaPlayer before = ReflectionHelpers.getField(watch.playerView, "mediaPlayer");
    play(4000);
    click(R.id.player_hq);
    assertEquals(!wasHd, hd.isSelected());
    await(true, () -> watch.playerView.isPlaying());
    MediaPlayer after = ReflectionHelpers.getField(watch.playerView, "mediaPlayer");
    assertNotEquals(shadowOf(before).getDataSource(), shadowOf(after).getDataSource());
    // The new stream resumes at or after the 4000 ms already played, not from the start.
    assertTrue(watch.getPlaybackPosition() >= 4000);
  }

  @Test
  public void theAdPlaysBeforeItsVideoAndOpensItsLinks() throws Exception {
    watch("v07");
    // v07 carries an ad, so the first source opened is the ad's, not the video's.
    assertTrue(source(), source().endsWith("/media/ad1.mp4"));
    click(R.id.player_ad_info);
    assertEquals("https://strings.example/why-this-ad", shadowOf(activity).getNextStartedActivity().getDataString());
    // Clicking the ad info control's parent opens a different link from the info control itself.
    assertTrue(((View) activity.findViewById(R.id.player_ad_info).getParent()).performClick());
    assertEquals("https://strings.example/shop", shadowOf(activity).getNextStartedActivity().getDataString());
    // The ad plays for 5000 ms, then skip is clicked, and the video's own stream must open and
    // play.
    play(5000);
    click(R.id.player_ad_skip);
    await(true, () -> source().contains("/media/v07.mp4") && watch.playerView.isPlaying());
  }

  @Test
  public void anAdPlayedAfterAnEarlierWatchScreenClosedPingsItsTrackingEventsAndItsVideoItsStats() throws Exception {
    watch("v01");
    // Opening and closing one watch screen first means the ad plays in a later screen, after the
    // earlier one has closed.
    Screens.close();
    watch("v07");
    // 21000 ms passes the ad's 20000 ms end, so its complete event is due as well as impression
    // and start.
    play(21000);
    for (String event : List.of("impression", "start", "complete")) {
      await(() -> server.pings().stream().anyMatch(ping -> ping.endsWith("adid=ad1&event=" + event)));
    }
    await(() -> server.pings().stream().anyMatch(ping -> ping.contains("docid=v07")));
  }

  @Test
  public void aThreeDVideoPlaysItsThreeDStreamAndAnOrdinaryOneItsFlatStream() throws Exception {
    activity = Screens.build(WatchActivity.class,
        WatchActivity.videoIntent(app, "v10", ChannelListSpecs.HOME_FEED)).setup().get();
    watch = ReflectionHelpers.getField(activity, "watchController");
    dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // the 3D bandwidth warning off wifi
    await(true, () -> watch.playerView.isPlaying());
    // v10 is a 3D video, so its stream is requested with format=3d, while v01 in the same test
    // opens a plain stream.
    assertTrue(source(), source().contains("/media/v10.mp4?format=3d"));
    watch("v01");
    assertTrue(source(), source().contains("/media/v01.mp4") && !source().contains("3d"));
  }

  @Test
  public void anAdultVideoPlaysOnceTheViewerConfirms() throws Exception {
    // Built directly because v09 asks for confirmation before any playback. launch would wait for
    // playing and never return.
    activity = Screens.build(WatchActivity.class,
        WatchActivity.videoIntent(app, "v09", ChannelListSpecs.HOME_FEED)).setup().get();
    watch = ReflectionHelpers.getField(activity, "watchController");
    AlertDialog confirm = dialog();
    assertEquals(app.getString(R.string.player_adult_content_message), String.valueOf(shadowOf(confirm).getMessage()));
    // Playback must not start until the viewer presses the positive button.
    assertFalse(watch.playerView.isPlaying());
    confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    await(true, () -> watch.playerView.isPlaying());
  }

  @Test
  public void chosenSubtitlesAreShownInStepWithTheVideo() throws Exception {
    watch("v02");
    click(R.id.player_cc);
    ListView tracks = dialog().getListView();
    // The captions dialog lists three tracks. Index 2, "French - Lyrics", is chosen.
    assertEquals(3, tracks.getCount());
    assertEquals("French - Lyrics", String.valueOf(tracks.getAdapter().getItem(2)));
    tracks.performItemClick(null, 2, 2);
    // The subtitle overlay is found among the player view's direct children.
    SubtitleOverlay subtitles = find(SubtitleOverlay.class, watch.playerView.getPlayerView());
    // The first cue shows at once, is cleared after 2000 ms, and the next cue shows after 1500 ms
    // more.
    await("Allume la lanterne", () -> String.valueOf(subtitles.getText()));
    play(2000);
    await("", () -> String.valueOf(subtitles.getText()));
    play(1500);
    await("La route est longue", () -> String.valueOf(subtitles.getText()));
  }

  @Test
  public void likingRatesTheVideo() throws Exception {
    watch("v02");
    click(R.id.like_button);
    await(true, activity.findViewById(R.id.like_button)::isSelected);
    // The like is checked on the server too, whose v02 record must now read 951 likes.
    assertTrue(get(base + "/videos/v02").contains("numLikes=\"951\""));
  }

  @Test
  public void aPostedCommentIsShownAndStored() throws Exception {
    watch("v01");
    PagedListView comments = activity.findViewById(R.id.comments);
    ((EditText) comments.findViewById(R.id.add_comment_edit_text)).setText("Mine works too");
    assertTrue(comments.findViewById(R.id.add_comment_post).performClick());
    // Returns the first Comment in the list, so the new comment is expected at the top. null means
    // no comment has loaded yet.
    await("Mine works too", () -> {
      for (int i = 0; i < comments.getListView().getCount(); i++) {
        if (comments.getListView().getItemAtPosition(i) instanceof Comment) {
          return ((Comment) comments.getListView().getItemAtPosition(i)).content;
        }
      }
      return null;
    });
    assertTrue(get(base + "/videos/v01/comments").contains("Mine works too"));
  }

  @Test
  public void aVideoIsAddedToAPlaylist() throws Exception {
    watch("v02");
    assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_add_to));
    ListView rows = dialog().getListView();
    // Waits until the chooser has loaded all four rows. Row 3 is expected to add v02 to playlist
    // pl1.
    await(4, rows::getCount);
    rows.performItemClick(null, 3, 3);
    await(true, () -> {
      try {
        // A failed fetch counts as false, so the poll retries instead of ending the test.
        return get(base + "/playlists/pl1").contains("/videos/v02");
      } catch (Exception e) {
        return false;
      }
    });
  }

  @Test
  public void shareAndCopyUrlCarryTheWatchLink() throws Exception {
    watch("v02");
    ShareActionProvider provider = (ShareActionProvider) shadowOf(activity).getOptionsMenu()
        .findItem(R.id.menu_share).getActionProvider();
    // The share provider keeps its intent in ActivityChooserModel, a hidden class. The model for
    // this activity and the default history file is fetched reflectively, and its intent is read.
    Object chooser = ReflectionHelpers.callStaticMethod(Class.forName("android.widget.ActivityChooserModel"), "get",
        ClassParameter.from(Context.class, activity),
        ClassParameter.from(String.class, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
    Intent share = ReflectionHelpers.callInstanceMethod(chooser, "getIntent");
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertEquals("Lantern Song", share.getStringExtra(Intent.EXTRA_SUBJECT));
    String link = share.getStringExtra(Intent.EXTRA_TEXT);
    assertTrue(link, link.endsWith("/watch?v=v02"));

    assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_copyurl));
    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    // Copy URL must put the same link as the share intent on the clipboard.
    assertEquals(link, String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
  }

  @Test
  public void theStandInReceivesThePlaybackPings() throws Exception {
    watch("v01");
    // Playing past the 20000 ms end causes both the start ping and the later ones to be sent.
    play(21000);
    // The pings go out from several threads, so they may reach the stand-in in any order.
    await(() -> server.pings().stream().anyMatch(ping -> ping.contains("&et=0.0"))
        && server.pings().stream().anyMatch(ping -> !ping.contains("&et=0.0")));
    // Every ping, whichever its kind, carries the video id and the home-feed source.
    for (String ping : server.pings()) {
      assertTrue(ping, ping.contains("docid=v01") && ping.contains("sourceid=home_feed"));
    }
  }

  @Test
  public void anUnplayableStreamShowsItsError() throws Exception {
    // Replaces the provider for this test only. The stream is the same length but reports an
    // unsupported-format error at 500 ms.
    ShadowMediaPlayer.setMediaInfoProvider(source -> {
      ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(20000, 100);
      info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
      return info;
    });
    activity = Screens.build(WatchActivity.class,
        WatchActivity.videoIntent(app, "v04", ChannelListSpecs.HOME_FEED)).setup().get();
    TextView error = activity.findViewById(R.id.player_error_message);
    await(activity.getString(R.string.unsupported_video_format), () -> String.valueOf(error.getText()));
    assertEquals(View.VISIBLE, activity.findViewById(R.id.player_error).getVisibility());
    // A format error shows its message with no retry control.
    assertEquals(View.GONE, activity.findViewById(R.id.player_retry).getVisibility());
  }

  @Test
  public void aVideoTheServerDoesNotHaveShowsTheRequestError() throws Exception {
    // v99 is not on the server, so the request for it fails.
    activity = Screens.build(WatchActivity.class,
        WatchActivity.videoIntent(app, "v99", ChannelListSpecs.HOME_FEED)).setup().get();
    TextView status = activity.findViewById(R.id.info_status).findViewById(R.id.status_message);
    TextView error = activity.findViewById(R.id.player_error_message);
    await(true, () -> status.getText().length() > 0);
    // The same request error appears both in the info section's status line and as the player's
    // error, and the info layout is hidden.
    assertEquals(String.valueOf(status.getText()), String.valueOf(error.getText()));
    assertEquals(View.GONE, activity.findViewById(R.id.info_layout).getVisibility());
  }
}
