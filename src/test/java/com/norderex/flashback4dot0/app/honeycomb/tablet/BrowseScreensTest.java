/*
 * Drives the tablet channel, playlist, search and home screens under Robolectric in extra-large
 * landscape against a local video data server. setUp only starts the server and stores its base
 * URI. Tests call signIn when they need an account and bind the services only where home is
 * opened. items turns any list into strings for await to compare, and channel builds a user's URI
 * from the base. tearDown closes the built screens and stops the server.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import static com.norderex.flashback4dot0.app.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.database.Cursor;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.RecentSuggestionsProvider;
import com.norderex.flashback4dot0.app.Screens;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.core.model.Event;
import com.norderex.flashback4dot0.core.model.Playlist;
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
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** The tablet channel, playlist and search screens against the video data server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class BrowseScreensTest {
  private VideoDataServer server;
  private YouTubeApplication app;
  private String base;

  @Before
  public void setUp() throws Exception {
    server = new VideoDataServer();
    app = (YouTubeApplication) RuntimeEnvironment.getApplication();
    base = server.start();
    app.getPreferences().edit().putString(YouTubeApplication.BASE_URI_KEY, base).commit();
  }

  @After
  public void tearDown() {
    Screens.close();
    server.stop();
  }

  /**
   * Adds the user's account with a video_data token from the server and selects it by name; unlike
   * the phone tests, it stores no user name.
   */
  private void signIn(String user) {
    Account account = new Account(server.accountOf(user), "com.google");
    AccountManager accounts = AccountManager.get(app);
    shadowOf(accounts).addAccount(account);
    accounts.setAuthToken(account, "video_data", server.tokenOf(user));
    app.getPreferences().edit().putString("user_account", account.name).commit();
  }

  /**
   * Null items are skipped. Any other item gives one string: a video its id, a playlist its title,
   * an event its action and target joined by a space, and anything else its toString.
   */
  private static List<String> items(Activity activity, int list) {
    Adapter adapter = ((PagedListView) activity.findViewById(list)).getListView().getAdapter();
    List<String> ids = new ArrayList<>();
    for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
      Object item = adapter.getItem(i);
      if (item == null) {
        continue;
      }
      ids.add(item instanceof Video ? ((Video) item).id : item instanceof Playlist ? ((Playlist) item).title
          : item instanceof Event ? ((Event) item).action + " " + ((Event) item).target : String.valueOf(item));
    }
    return ids;
  }

  private Uri channel(String user) {
    return Uri.parse(base + "/users/" + user);
  }

  @Test
  public void channelOpensOnTheCardOfItsIntentAndShowsEachCard() throws Exception {
    // uriTabIntent opens the channel on the favorites card, so that card must be visible and
    // loaded first.
    ChannelActivity activity = Screens.build(ChannelActivity.class,
        ChannelActivity.uriTabIntent(app, channel("ann"), R.id.favorites)).setup().get();
    await(List.of("v02", "v03"), () -> items(activity, R.id.favorites));
    assertEquals(View.VISIBLE, activity.findViewById(R.id.favorites).getVisibility());

    ListView sidebar = activity.findViewById(R.id.sidebar_list);
    // Sidebar positions 2, 3 and 0 switch to activity, playlists and uploads; the activity feed is
    // only checked to be non-empty.
    sidebar.performItemClick(null, 2, 2);
    await(true, () -> !items(activity, R.id.activity).isEmpty());
    sidebar.performItemClick(null, 3, 3);
    await(List.of("Kitchen and Garage Science"), () -> items(activity, R.id.playlists));
    sidebar.performItemClick(null, 0, 0);
    await(List.of("v01", "v12", "v05", "v09"), () -> items(activity, R.id.uploads));
    // Showing uploads must hide the playlists card.
    assertEquals(View.GONE, activity.findViewById(R.id.playlists).getVisibility());
  }

  @Test
  public void playlistPlaysFromTheTappedVideo() throws Exception {
    PlaylistActivity activity = Screens.build(PlaylistActivity.class,
        PlaylistActivity.playlistIntent(app, Uri.parse(base + "/playlists/pl1"), false)).setup().get();
    await("Kitchen and Garage Science", () -> String.valueOf(((TextView) activity.findViewById(R.id.title)).getText()));
    assertEquals("Experiments to try at home", ((TextView) activity.findViewById(R.id.summary)).getText().toString());
    await(List.of("v01", "v05", "v10"), () -> items(activity, R.id.videos));

    AbsListView list = ((PagedListView) activity.findViewById(R.id.videos)).getListView();
    // Position 2 is v10, so the watch intent must carry the playlist URI and start position 2.
    list.performItemClick(null, 2, 2);
    Intent watch = shadowOf(activity).getNextStartedActivity();
    assertEquals(WatchActivity.class.getName(), watch.getComponent().getClassName());
    assertEquals(Uri.parse(base + "/playlists/pl1"), watch.getParcelableExtra("playlist_uri"));
    assertEquals(2, watch.getIntExtra("playlist_start_position", -1));
  }

  @Test
  public void playlistOpensFromALinkWithNoExtras() throws Exception {
    // The playlist is named only in the link's list parameter, with no extras, yet the same title
    // and videos must load.
    Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(base + "/playlist?list=PLpl1")).setClass(app, PlaylistActivity.class);
    PlaylistActivity activity = Screens.build(PlaylistActivity.class, view).setup().get();
    await("Kitchen and Garage Science", () -> String.valueOf(((TextView) activity.findViewById(R.id.title)).getText()));
    await(List.of("v01", "v05", "v10"), () -> items(activity, R.id.videos));
  }

  @Test
  public void searchFiltersByTimeAndOffersTheQueryAgain() throws Exception {
    Intent search = new Intent(Intent.ACTION_SEARCH).setClass(app, ResultsActivity.class)
        .putExtra(SearchManager.QUERY, "live");
    ResultsActivity activity = Screens.build(ResultsActivity.class, search).setup().get();
    await(List.of("v11", "v12", "v13", "v10"), () -> items(activity, R.id.videos));
    // The time filter lives in the action bar's custom view; choosing entry 1 must narrow the
    // results to v11 and v12.
    Spinner time = (Spinner) activity.getActionBar().getCustomView().findViewById(R.id.time_filter);
    assertTrue(time.isShown());
    time.setSelection(1);
    await(List.of("v11", "v12"), () -> items(activity, R.id.videos));

    // The recent suggestions provider is queried with the prefix li; live must come back, which
    // shows the search was saved.
    Uri suggest = Uri.parse("content://" + RecentSuggestionsProvider.AUTHORITY + "/"
        + SearchManager.SUGGEST_URI_PATH_QUERY);
    await(List.of("live"), () -> {
      List<String> queries = new ArrayList<>();
      // try-with-resources closes the cursor on every poll.
      try (Cursor cursor = app.getContentResolver().query(suggest, null, " ?", new String[] {"li"}, null)) {
        while (cursor.moveToNext()) {
          queries.add(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY)));
        }
      }
      return queries;
    });
  }

  @Test
  @Config(qualifiers = "xlarge-port")
  public void searchActionOpensTheSearchBoxOnHome() throws Exception {
    // Only this test opens home, so the download and upload services are registered here and not
    // in setUp.
    for (Class<? extends android.app.Service> service : List.of(DownloadService.class, UploadService.class)) {
      shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
          new ComponentName(app, service), Robolectric.setupService(service).onBind(null));
    }
    Intent intent = new Intent("com.norderex.flashback4dot0.action.search").setClass(app, HomeActivity.class);
    HomeActivity activity = Screens.build(HomeActivity.class, intent).setup().get();
    // Idling the main looper runs the posted work; after that the search item must be expanded,
    // with its search view not iconified.
    shadowOf(Looper.getMainLooper()).idle();
    MenuItem search = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search);
    assertTrue(search.isActionViewExpanded());
    assertFalse(((SearchView) search.getActionView()).isIconified());
  }

  @Test
  public void channelIsSubscribedToAndUnsubscribedFromTheMenu() throws Exception {
    // Signed in as bob, the test opens dot's channel, whose menu must first offer to subscribe.
    signIn("bob");
    ChannelActivity activity = Screens.build(ChannelActivity.class,
        ChannelActivity.uriIntent(app, channel("dot"))).setup().get();
    await("Dot and the Static Hum", () -> String.valueOf(((TextView) activity.findViewById(R.id.channel_title)).getText()));
    await(List.of("v02", "v13", "v07"), () -> items(activity, R.id.uploads));
    // A RoboMenu is built and run through onCreateOptionsMenu and onPrepareOptionsMenu by hand, so
    // the subscribe item's title can be watched as the subscription changes.
    RoboMenu menu = new RoboMenu(activity);
    activity.onCreateOptionsMenu(menu);
    MenuItem subscribe = menu.findItem(R.id.menu_subscribe);
    activity.onPrepareOptionsMenu(menu);
    await(activity.getString(R.string.subscribe), () -> String.valueOf(subscribe.getTitle()));

    activity.onOptionsItemSelected(subscribe);
    await(activity.getString(R.string.unsubscribe), () -> String.valueOf(subscribe.getTitle()));
    // Unsubscribing asks for confirmation, and the title only goes back to subscribe after its
    // positive button is pressed.
    activity.onOptionsItemSelected(subscribe);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    await(activity.getString(R.string.subscribe), () -> String.valueOf(subscribe.getTitle()));
  }
}
