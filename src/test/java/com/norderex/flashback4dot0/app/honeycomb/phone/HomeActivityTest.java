/*
 * Tests the phone home screen by reading what it shows. setUp points the app at a VideoDataServer
 * and binds the transfer services. launch() optionally signs a user in through the account manager
 * and preferences, then builds HomeActivity from a launcher intent. The helpers turn adapters into
 * video ids and guide rows into titles, and select() clicks a guide row by its title. The tests
 * then await the expected lists, since the data arrives asynchronously.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import static com.norderex.flashback4dot0.app.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;
import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.Screens;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.ui.StackButton;
import com.norderex.flashback4dot0.core.model.Event;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.transfer.DownloadService;
import com.norderex.flashback4dot0.core.transfer.UploadService;
import com.norderex.flashback4dot0.core.ui.PagedGridView;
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

/**
 * The phone home screen, from the phone launcher intent, against the video data server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
  /**
   * This is the video order the signed-out home shows, and shows again after signing out.
   */
  private static final List<String> MOST_POPULAR = List.of(
      "v04", "v02", "v09", "v03", "v08", "v05", "v13", "v10", "v01", "v07", "v06", "v11", "v12");
  private VideoDataServer server;
  private YouTubeApplication app;
  private HomeActivity activity;

  @Before
  public void setUp() throws Exception {
    server = new VideoDataServer();
    app = (YouTubeApplication) RuntimeEnvironment.getApplication();
    app.getPreferences().edit().putString(YouTubeApplication.BASE_URI_KEY, server.start())
        .putBoolean("show_channel_store_turorial", false).commit();
    for (Class<? extends android.app.Service> service : List.of(DownloadService.class, UploadService.class)) {
      // Each service's onBind(null) binder is registered for its intent, so the home screen's
      // bindService calls get a live binder.
      shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
          new ComponentName(app, service), Robolectric.setupService(service).onBind(null));
    }
  }

  @After
  public void tearDown() {
    Screens.close();
    server.stop();
  }

  private void launch(String user) {
    // With null, no account is added and the screen starts signed out.
    if (user != null) {
      Account account = new Account(server.accountOf(user), "com.google");
      AccountManager accounts = AccountManager.get(app);
      shadowOf(accounts).addAccount(account);
      accounts.setAuthToken(account, "video_data", server.tokenOf(user));
      app.getPreferences().edit().putString("user_account", account.name).commit();
    }
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName(app, HomeActivity.class.getName());
    activity = Screens.build(HomeActivity.class, main).setup().get();
  }

  private static List<String> ids(Adapter adapter) {
    List<String> ids = new ArrayList<>();
    // A null adapter gives an empty list, so awaits keep polling until the screen has data. Rows
    // that are neither a Video nor an Event with a target video are skipped.
    for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
      Object item = adapter.getItem(i);
      if (item instanceof Video) {
        ids.add(((Video) item).id);
      } else if (item instanceof Event && ((Event) item).targetVideo != null) {
        ids.add(((Event) item).targetVideo.id);
      }
    }
    return ids;
  }

  private List<String> list(int id) {
    View view = activity.findViewById(id);
    // A view missing from the current layer gives an empty list rather than failing.
    return view == null ? List.of() : ids(((PagedListView) view).getListView().getAdapter());
  }

  private ListView guideList() {
    return (ListView) ((PagedListView) activity.findViewById(R.id.guide_items)).getListView();
  }

  /** The titles of the guide's rows as the rows show them, "-" for a hidden row. */
  private List<String> rows() {
    Adapter rows = activity.guideLayer.adapter;
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < rows.getCount(); i++) {
      // Each row is inflated afresh from the adapter, so its visibility and title are what the
      // adapter sets for that position, not what the ListView happens to show.
      View row = rows.getView(i, null, guideList());
      titles.add(row.getVisibility() != View.VISIBLE ? "-"
          : String.valueOf(((TextView) row.findViewById(R.id.title)).getText()));
    }
    return titles;
  }

  private List<String> guide() {
    List<String> titles = new ArrayList<>(rows());
    titles.remove("-");
    return titles;
  }

  private void select(String title) throws InterruptedException {
    // This waits until the guide has a row with that title, since the guide fills in
    // asynchronously.
    await(true, () -> rows().contains(title));
    // rows() keeps a "-" for hidden rows, so indexOf yields the adapter position the click must
    // use.
    int position = rows().indexOf(title);
    guideList().performItemClick(null, position, position);
    // Idling runs what the click posted to the main looper.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private String text(int id) {
    View view = activity.findViewById(id);
    return view == null ? null : String.valueOf(((TextView) view).getText());
  }

  private String started() {
    // The started activity is taken off the queue; the result is null when nothing was started.
    Intent intent = shadowOf(activity).getNextStartedActivity();
    return intent == null ? null : intent.getComponent().getClassName();
  }

  @Test
  public void signedOutHomeShowsTheGuideAndTrending() throws Exception {
    launch(null);
    await(List.of("Account", "Sign in", "Add channels", "Browse", "Trending", "Live", "Music",
        "Comedy", "Film", "Sports", "Travel", "Science", "News"), this::guide);
    await(MOST_POPULAR, () -> list(R.id.videos));
  }

  @Test
  public void signedInHomeShowsTheSubscriptionsAndTheFeed() throws Exception {
    launch("ann");
    await(List.of("Account", "Ann's Workbench", "Add channels", "Channels", "The feed", "bob", "dot",
        "Browse", "Recommended", "Trending", "Live", "Music", "Comedy", "Film", "Sports", "Travel",
        "Science", "News"), this::guide);
    await(List.of("v11", "v01", "v02", "v03", "v13", "v04", "v07", "v08"), () -> list(R.id.highlights));
  }

  @Test
  public void guideRowsOpenTheirLayers() throws Exception {
    launch("ann");
    select("Ann's Workbench");
    // Each select swaps the layer, so the view ids read after it belong to the row just chosen.
    await("Ann's Workbench", () -> text(R.id.username));
    select("bob");
    await(List.of("v11", "v03", "v04", "v08"), () -> list(R.id.uploads));
    await("Bob Rides Trains", () -> text(R.id.channel_title));
    select("Music");
    await(List.of("v02", "v13", "v07"), () -> list(R.id.videos));
    assertEquals("Music", String.valueOf(activity.getActionBar().getTitle()));
    select("Recommended");
    await(List.of("v11", "v02", "v03", "v13", "v04", "v07", "v08"), () -> list(R.id.videos));
    select("Live");
    // Live does not open a layer but starts LiveActivity.
    assertEquals(LiveActivity.class.getName(), started());
  }

  @Test
  public void subscribingFromTheChannelStoreAddsTheChannelToTheGuide() throws Exception {
    launch("bob");
    // bob starts subscribed to ann, so the guide already lists ann before the store is opened.
    await(true, () -> guide().contains("ann"));
    select("Add channels");
    PagedGridView store = activity.findViewById(R.id.channels);
    // The store fills in asynchronously; the test waits for exactly one channel.
    await(1, () -> store.getListView().getAdapter() == null ? 0 : store.getListView().getAdapter().getCount());
    // The item view is built from the adapter, and its subscribe button subscribes to that
    // channel, which then appears in the guide as dot.
    View item = store.getListView().getAdapter().getView(0, null, store.getListView());
    item.findViewById(R.id.subscribe_button).performClick();
    await(true, () -> guide().contains("dot"));
  }

  @Test
  public void accountStackButtonsOpenTheirScreens() throws Exception {
    launch("ann");
    select("Ann's Workbench");
    int[] buttons = {R.id.uploads_button, R.id.favorites_button, R.id.watch_history_button,
        R.id.playlists_button, R.id.watch_later_button};
    List<String> screens = new ArrayList<>();
    for (int button : buttons) {
      ((StackButton) activity.findViewById(button)).getOverlayView().performClick();
      screens.add(started());
    }
    assertEquals(List.of(MyUploadsActivity.class.getName(), MyFavoritesActivity.class.getName(),
        WatchHistoryActivity.class.getName(), MyPlaylistsActivity.class.getName(),
        WatchLaterActivity.class.getName()), screens);
  }

  @Test
  public void signingOutFromHomeShowsTheSignedOutGuide() throws Exception {
    launch("ann");
    select("Ann's Workbench");
    assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_logout));
    // Sign-out takes effect at once, while the guide and videos only update asynchronously.
    assertFalse(app.getUserAuthorizer().isSignedIn());
    await(true, () -> guide().contains("Sign in"));
    assertFalse(guide().contains("The feed"));
    await(MOST_POPULAR, () -> list(R.id.videos));
  }
}
