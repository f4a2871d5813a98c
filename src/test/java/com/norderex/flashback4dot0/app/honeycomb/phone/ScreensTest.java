/*
 * Drives each phone screen under Robolectric in normal portrait against a local video data server,
 * signed in as the user ann. Results are checked both on screen and by reading the server's data
 * back over HTTP. setUp stores the server's base URI in the app's preferences and binds the
 * download and upload services to in-process instances. It also adds ann's account with a
 * video_data auth token and the preferences that select it. Tests launch screens through Screens,
 * read lists with items, act on rows with pickFromRowMenu and confirm, and wait for asynchronous
 * loads with await; tearDown closes the built screens and stops the server.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import static com.norderex.flashback4dot0.app.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.media.MediaRouter;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.ChannelListSpecs;
import com.norderex.flashback4dot0.app.Screens;
import com.norderex.flashback4dot0.app.ShadowPackageMonitor;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.core.model.Channel;
import com.norderex.flashback4dot0.core.model.LiveEvent;
import com.norderex.flashback4dot0.core.model.Playlist;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.transfer.DownloadService;
import com.norderex.flashback4dot0.core.transfer.UploadService;
import com.norderex.flashback4dot0.core.ui.PagedListView;
import com.norderex.flashback4dot0.server.VideoDataServer;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone screens against the video data server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "normal-port", shadows = ShadowPackageMonitor.class)
public class ScreensTest {
  private VideoDataServer server;
  /**
   * The server's base URI, kept so tests can build playlist and thumbnail URIs and read data back
   * with get.
   */
  private String base;
  private YouTubeApplication app;

  @Before
  public void setUp() throws Exception {
    // Robolectric's own spinner otherwise reports every setSelection, even of the selected item.
    System.setProperty("robolectric.useRealSpinnerSelection", "true");
    server = new VideoDataServer();
    app = (YouTubeApplication) RuntimeEnvironment.getApplication();
    // The same base URI is used by the app, through its preferences, and by get.
    base = server.start();
    app.getPreferences().edit().putString(YouTubeApplication.BASE_URI_KEY, base).commit();
    for (Class<? extends android.app.Service> service : List.of(DownloadService.class, UploadService.class)) {
      shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
          new ComponentName(app, service), Robolectric.setupService(service).onBind(null));
    }
    // Both the account name and the token are taken from the server for ann rather than made up
    // here.
    Account account = new Account(server.accountOf("ann"), "com.google");
    AccountManager accounts = AccountManager.get(app);
    shadowOf(accounts).addAccount(account);
    accounts.setAuthToken(account, "video_data", server.tokenOf("ann"));
    // These keys select the signed-in account and user name; the favorites and uploads paths read
    // back later are under /users/ann.
    app.getPreferences().edit().putString("user_account", account.name).putString("user_username", "ann").commit();
  }

  @After
  public void tearDown() {
    Screens.close();
    server.stop();
  }

  private static <T extends Activity> T launch(Class<T> type, Intent intent) {
    // setClassName changes the given intent in place and points it at the requested type, so an
    // intent read back from a shadow can be opened directly as that screen.
    return Screens.build(type, intent.setClassName(RuntimeEnvironment.getApplication(),
        type.getName())).setup().get();
  }

  /** Idles the main looper while the app's background HTTP completes, until the value is expected. */
  private static List<String> items(Activity activity, int list) {
    // Maps each adapter item to a string: a video's id, a playlist's title, a channel's author or
    // a live event's video id; other items, nulls included, are skipped. With no adapter yet the
    // result is an empty list, so a caller polling before the first load sees no items instead of
    // failing.
    Adapter adapter = ((PagedListView) activity.findViewById(list)).getListView().getAdapter();
    List<String> ids = new ArrayList<>();
    for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
      Object item = adapter.getItem(i);
      if (item instanceof Video) {
        ids.add(((Video) item).id);
      } else if (item instanceof Playlist) {
        ids.add(((Playlist) item).title);
      } else if (item instanceof Channel) {
        ids.add(((Channel) item).author);
      } else if (item instanceof LiveEvent) {
        ids.add(((LiveEvent) item).video.id);
      }
    }
    return ids;
  }

  /** Opens the row menu of the first item of a list and picks an action of it. */
  private static void pickFromRowMenu(Activity activity, int list, int action) {
    ListView listView = (ListView) ((PagedListView) activity.findViewById(list)).getListView();
    // Row 0's view is built straight from the adapter instead of being taken from the laid-out
    // list, and its first clickable ImageView is taken as the menu button.
    View row = listView.getAdapter().getView(0, null, listView);
    // The action is an index into the dialog's list, so it depends on the order of the row menu's
    // entries.
    first(row, v -> v instanceof ImageView && v.hasOnClickListeners()).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, action, action);
  }

  /**
   * Depth-first search in child order. The view itself is returned when it matches, so a matching
   * parent wins over its children; null means nothing in the tree matched.
   */
  private static View first(View view, java.util.function.Predicate<View> wanted) {
    if (wanted.test(view)) {
      return view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = first(((ViewGroup) view).getChildAt(i), wanted);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /**
   * Presses the positive button of the most recently shown dialog, so it must come right after the
   * action that opened the confirmation.
   */
  private static void confirm() {
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
  }

  /**
   * Reads a server path directly as UTF-8 text, bypassing the app, to see what the server stored;
   * try-with-resources closes the stream even when reading fails.
   */
  private String get(String path) throws Exception {
    try (InputStream in = new URL(base + path).openStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  @Test
  public void searchListsVideosAndChannelSearchListsChannels() throws Exception {
    // A phone screen's search goes where its default_searchable points, to the searchable screen
    // that takes SEARCH.
    PackageManager pm = app.getPackageManager();
    // Reads the watch later screen's default_searchable meta-data; it is appended to the package
    // name, so it holds the class name relative to the package.
    String searchable = pm.getActivityInfo(new ComponentName(app, WatchLaterActivity.class),
        PackageManager.GET_META_DATA).metaData.getString("android.app.default_searchable");
    Intent search = new Intent(Intent.ACTION_SEARCH).setClassName(app, app.getPackageName() + searchable)
        .putExtra(SearchManager.QUERY, "kitchen");
    // Resolving the intent checks that the named screen exists and declares android.app.searchable
    // meta-data.
    ActivityInfo target = pm.resolveActivity(search, PackageManager.GET_META_DATA).activityInfo;
    assertTrue(target.metaData.containsKey("android.app.searchable"));
    ResultsActivity activity = launch(ResultsActivity.class, search);
    // The query kitchen must list v05 and v09 in that order.
    await(List.of("v05", "v09"), () -> items(activity, R.id.videos));

    // onNewIntent is called on the live screen to run a second search without relaunching; the
    // is:channel query must fill the channel list and hide the video list.
    activity.onNewIntent(ResultsActivity.createIntent(app, "bob is:channel"));
    await(List.of("bob"), () -> items(activity, R.id.channels));
    assertEquals(View.GONE, activity.findViewById(R.id.videos).getVisibility());
  }

  @Test
  public void aWatchLinkPlaysItsVideoAndACommentIsPosted() throws Exception {
    WatchActivity activity = launch(WatchActivity.class,
        new Intent(Intent.ACTION_VIEW, Uri.parse("http://watch.test/watch?v=v01")));
    await("Building a Cardboard Telescope",
        () -> String.valueOf(((TextView) activity.findViewById(R.id.title)).getText()));

    activity.findViewById(R.id.add_comment_edit_text).performClick();
    // Waiting for the dialog keeps the cast below from reading a null latest dialog.
    await(true, () -> ShadowDialog.getLatestDialog() != null);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    // The comment field is found by its type anywhere in the dialog's window.
    EditText comment = (EditText) first(dialog.getWindow().getDecorView(), v -> v instanceof EditText);
    comment.setText("Mine fogged up on the first night.");
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Success is judged by the server's stored comments; a failed read counts as not yet, so
    // polling goes on instead of ending the test.
    await(true, () -> {
      try {
        return get("/videos/v01/comments").contains("Mine fogged up on the first night.");
      } catch (Exception e) {
        return false;
      }
    });
  }

  @Test
  public void watchScreenRatesSharesCopiesPairsATvAndTurnsWithoutRestarting() throws Exception {
    // The controller is kept so that the same screen can be put through a configuration change at
    // the end.
    ActivityController<WatchActivity> controller = Screens.build(WatchActivity.class,
        WatchActivity.createVideoIntent(app, "v05", ChannelListSpecs.HOME_FEED)).setup();
    WatchActivity activity = controller.get();
    await("Why Bread Rises: a Kitchen Experiment",
        () -> String.valueOf(((TextView) activity.findViewById(R.id.title)).getText()));
    View like = activity.findViewById(R.id.watch).findViewWithTag("like_button");
    like.performClick();
    // Selection is awaited rather than asserted, so it may follow the click some time later.
    await(true, like::isSelected);

    // The options menu is driven by item id. Copy must put a link with the video id on the
    // clipboard, share has no action view and must start a chooser, and adding a TV must start the
    // pairing screen with the video id as video_id.
    Menu menu = shadowOf(activity).getOptionsMenu();
    assertTrue(menu.performIdentifierAction(R.id.menu_copy_url, 0));
    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("v05"));
    assertEquals(null, menu.findItem(R.id.menu_share).getActionView());
    assertTrue(menu.performIdentifierAction(R.id.menu_share, 0));
    assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    assertTrue(menu.performIdentifierAction(R.id.menu_add_youtube_tv, 0));
    Intent pairing = shadowOf(activity).getNextStartedActivity();
    assertEquals(ScreenPairingActivity.class.getName(), pairing.getComponent().getClassName());
    assertEquals("v05", pairing.getStringExtra("video_id"));

    // A copy of the current configuration turned to landscape; assertSame checks that the
    // controller still holds the same activity instance, so the screen handled the change without
    // being recreated.
    Configuration land = new Configuration(activity.getResources().getConfiguration());
    land.orientation = Configuration.ORIENTATION_LANDSCAPE;
    controller.configurationChange(land);
    assertSame(activity, controller.get());
  }

  @Test
  public void aMusicVideoShowsItsArtistTracksAndRelatedArtistsByName() throws Exception {
    WatchActivity activity = launch(WatchActivity.class,
        WatchActivity.createVideoIntent(app, "v02", ChannelListSpecs.HOME_FEED));
    // The bio is awaited first, so the artist pages are read only once the artist data is shown.
    await("A three-piece that records in a barn.", () -> bio(activity));
    assertEquals("Lantern Song", firstRow(page(activity, R.string.artist_tracks)));
    ListView related = page(activity, R.string.related_artists);
    assertEquals("The Marsh Lights", firstRow(related));
    related.performItemClick(null, 0, 0);
    // The intent started by tapping the related artist is opened as a new watch screen, whose bio
    // must then be that artist's.
    WatchActivity next = launch(WatchActivity.class, shadowOf(activity).getNextStartedActivity());
    await("Quiet songs about wet fields.", () -> bio(next));
  }

  private static String bio(Activity activity) {
    TextView bio = activity.findViewById(R.id.bio);
    // An empty string while the bio view is absent lets await keep polling instead of failing on
    // null.
    return bio == null ? "" : String.valueOf(bio.getText());
  }

  /** An artist page of the watch screen, which tags each with its title. */
  private static ListView page(Activity activity, int title) {
    // Finds the page whose view tag equals the localized title string, searching the whole window.
    return (ListView) first(activity.getWindow().getDecorView(), v -> activity.getString(title).equals(v.getTag()));
  }

  private static String firstRow(ListView list) {
    // Builds row 0's view from the adapter and reads its text1.
    return String.valueOf(((TextView) list.getAdapter().getView(0, null, list)
        .findViewById(android.R.id.text1)).getText());
  }

  @Test
  public void watchLaterAndHistoryListAndRemoveAVideo() throws Exception {
    WatchLaterActivity later = launch(WatchLaterActivity.class, WatchLaterActivity.newIntent(app));
    await(List.of("v08"), () -> items(later, R.id.watch_later));
    // Row menu action 0 removes the first entry: watch later ends empty, and history keeps only
    // v07.
    pickFromRowMenu(later, R.id.watch_later, 0);
    await(List.of(), () -> items(later, R.id.watch_later));

    WatchHistoryActivity history = launch(WatchHistoryActivity.class, WatchHistoryActivity.createIntent(app));
    await(List.of("v03", "v07"), () -> items(history, R.id.watch_history));
    pickFromRowMenu(history, R.id.watch_history, 0);
    await(List.of("v07"), () -> items(history, R.id.watch_history));
  }

  @Test
  public void aDestroyedScreenNoLongerHearsTheMediaRoutes() {
    app.getSystemService(Context.MEDIA_ROUTER_SERVICE);
    // The callbacks that every screen's router shares.
    List<?> routeCallbacks = ReflectionHelpers.getField(
        ReflectionHelpers.getStaticField(MediaRouter.class, "sStatic"), "mCallbacks");
    int before = routeCallbacks.size();
    Screens.build(WatchLaterActivity.class, WatchLaterActivity.newIntent(app)).setup().pause().stop().destroy();
    assertEquals(before, routeCallbacks.size());
  }

  @Test
  public void channelAndPlaylistOpen() throws Exception {
    ChannelActivity channel = launch(ChannelActivity.class, ChannelActivity.createIntent(app, "bob"));
    await("Bob Rides Trains",
        () -> String.valueOf(((TextView) channel.findViewById(R.id.channel_title)).getText()));
    // The channel's uploads must come in this order: v11, v03, v04, v08.
    await(List.of("v11", "v03", "v04", "v08"), () -> items(channel, R.id.uploads));

    PlaylistActivity playlist = launch(PlaylistActivity.class,
        PlaylistActivity.createIntent(channel, Uri.parse(base + "/playlists/pl2"), false));
    await(List.of("v03", "v08"), () -> items(playlist, R.id.videos));
    await("Slow Travel", () -> String.valueOf(playlist.getActionBar().getTitle()));
    ListView videos = (ListView) ((PagedListView) playlist.findViewById(R.id.videos)).getListView();
    // Row 1 is v08; clicking its first clickable view must start the watch screen with the
    // playlist URI and start position 1.
    first(videos.getAdapter().getView(1, null, videos), View::hasOnClickListeners).performClick();
    Intent watch = shadowOf(playlist).getNextStartedActivity();
    assertEquals(Uri.parse(base + "/playlists/pl2"), watch.getParcelableExtra("playlist_uri"));
    assertEquals(1, watch.getIntExtra("playlist_start_position", -1));
  }

  @Test
  public void myUploadsDeletesAnUpload() throws Exception {
    MyUploadsActivity activity = launch(MyUploadsActivity.class, MyUploadsActivity.createIntent(app));
    await(List.of("v01", "v12", "v05", "v09"), () -> items(activity, R.id.uploads));
    // Row menu action 1, once confirmed, deletes the first upload, v01.
    pickFromRowMenu(activity, R.id.uploads, 1);
    confirm();
    await(List.of("v12", "v05", "v09"), () -> items(activity, R.id.uploads));
  }

  @Test
  public void myFavoritesRemovesAFavorite() throws Exception {
    MyFavoritesActivity activity = launch(MyFavoritesActivity.class, MyFavoritesActivity.createIntent(app));
    await(List.of("v02", "v03"), () -> items(activity, R.id.favorites));
    pickFromRowMenu(activity, R.id.favorites, 0);
    await(List.of("v03"), () -> items(activity, R.id.favorites));
    // The removed favorite, v02, titled Lantern Song, must also be gone from the server's list.
    assertTrue(!get("/users/ann/favorites").contains("Lantern Song"));
  }

  @Test
  public void myPlaylistsCreatesOpensAndDeletesAPlaylist() throws Exception {
    MyPlaylistsActivity activity = launch(MyPlaylistsActivity.class, MyPlaylistsActivity.createIntent(app));
    await(List.of("Kitchen and Garage Science"), () -> items(activity, R.id.playlists));

    assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_create_playlist));
    await(true, () -> ShadowDialog.getLatestDialog() != null);
    AlertDialog create = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) create.findViewById(R.id.playlist_title)).setText("Rainy Days");
    create.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // The count reaching 2 shows that the list reloaded, and the title check shows which entry is
    // the new one.
    await(2, () -> items(activity, R.id.playlists).size());
    assertTrue(items(activity, R.id.playlists).contains("Rainy Days"));

    ListView list = (ListView) ((PagedListView) activity.findViewById(R.id.playlists)).getListView();
    // Position 0 is the existing playlist, whose screen must list v01, v05 and v10.
    list.performItemClick(null, 0, 0);
    Intent opened = shadowOf(activity).getNextStartedActivity();
    assertEquals(PlaylistActivity.class.getName(), opened.getComponent().getClassName());
    PlaylistActivity playlist = launch(PlaylistActivity.class, opened);
    await(List.of("v01", "v05", "v10"), () -> items(playlist, R.id.videos));

    // Deleting row 0 again removes that older playlist, leaving only Rainy Days.
    pickFromRowMenu(activity, R.id.playlists, 0);
    confirm();
    await(List.of("Rainy Days"), () -> items(activity, R.id.playlists));
  }

  @Test
  public void editVideoSavesTheNewTitle() throws Exception {
    // The thumbnail URI is made by replacing /feeds/api in the base URI; if base lacks that part,
    // the URI is the base unchanged.
    Video video = new Video.Builder().id("v05").title("Why Bread Rises: a Kitchen Experiment")
        .description("Yeast, sugar and three glass jars.").thumbnailUri(Uri.parse(base.replace("/feeds/api", "/images/v05-default.png"))).build();
    EditVideoActivity activity = launch(EditVideoActivity.class, EditVideoActivity.createIntent(app, video));
    ((EditText) activity.findViewById(R.id.title)).setText("Why Bread Rises");
    activity.findViewById(R.id.save).performClick();
    // The screen finishes after saving, and the server's video entry must then carry the new title
    // element.
    await(true, activity::isFinishing);
    assertTrue(get("/videos/v05").contains("<title>Why Bread Rises</title>"));
  }

  @Test
  public void anUploadSentFromASendIntentReachesTheServer() throws Exception {
    File clip = new File(app.getCacheDir(), "harbour.mp4");
    // A short file on disk is enough for the send intent's stream URI to point at.
    Files.write(clip.toPath(), new byte[] {0, 0, 0, 20, 'f', 't', 'y', 'p'});
    Intent send = new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(clip));
    List<String> handlers = new ArrayList<>();
    // The manifest must route a video/mp4 SEND to the upload screen before that screen is launched
    // directly.
    for (ResolveInfo handler : app.getPackageManager().queryIntentActivities(send, 0)) {
      handlers.add(handler.activityInfo.name);
    }
    assertTrue(handlers.contains(UploadActivity.class.getName()));
    UploadActivity activity = launch(UploadActivity.class, send);
    // The upload button is awaited before use; after the click the screen finishes at once and the
    // server is polled until the upload appears.
    await(true, () -> activity.findViewById(R.id.upload_button).isEnabled());
    ((EditText) activity.findViewById(R.id.upload_title)).setText("Harbour at Dawn");
    activity.findViewById(R.id.upload_button).performClick();
    assertTrue(activity.isFinishing());
    await(true, () -> {
      try {
        return get("/users/ann/uploads").contains("Harbour at Dawn");
      } catch (Exception e) {
        return false;
      }
    });
  }

  @Test
  public void liveTabsListLiveAndCompletedEvents() throws Exception {
    LiveActivity activity = launch(LiveActivity.class, LiveActivity.createIntent(app));
    // Two action bar tabs, each loading its own list: live now and completed.
    assertEquals(2, activity.getActionBar().getTabCount());
    await(List.of("v11"), () -> items(activity, R.id.live_now));
    await(List.of("v13"), () -> items(activity, R.id.completed));
  }
}
