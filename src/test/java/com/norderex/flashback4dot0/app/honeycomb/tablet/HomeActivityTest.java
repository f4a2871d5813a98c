/*
 * Runs the tablet home screen under Robolectric, in an extra-large landscape configuration,
 * against a local VideoDataServer. Each test gets a freshly started server whose base URI is
 * committed to the app's preferences, and the download and upload services are pre-bound before
 * any activity is built. Tests call launch, optionally as a signed-in user, and then read list
 * contents from adapters. Loading finishes off the main thread, so expected values are polled with
 * await rather than asserted once. tearDown closes every screen opened through Screens before it
 * stops the server.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import static com.norderex.flashback4dot0.app.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRouter;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.Screens;
import com.norderex.flashback4dot0.app.ShadowPackageMonitor;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.core.async.FroyoSignInActivity;
import com.norderex.flashback4dot0.core.model.LiveEvent;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.transfer.DownloadService;
import com.norderex.flashback4dot0.core.transfer.UploadService;
import com.norderex.flashback4dot0.core.ui.PagedListView;
import com.norderex.flashback4dot0.coreicecream.ui.PagedCarouselView;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The tablet home screen against the video data server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land", shadows = ShadowPackageMonitor.class)
public class HomeActivityTest {
  /**
   * The exact order in which the signed-out feed is expected to list its videos. Both the first
   * test and the sign-out test compare the feed against this list.
   */
  private static final List<String> MOST_POPULAR = List.of(
      "v04", "v02", "v09", "v03", "v08", "v05", "v13", "v10", "v01", "v07", "v06", "v11", "v12");
  /**
   * A new server is created and started for every test, so state written by one test, such as a
   * deleted upload, never reaches the next.
   */
  private VideoDataServer server;
  private YouTubeApplication app;
  /**
   * Set by launch, or directly by a test that needs a different starting intent. newIntent and the
   * destroy sequence go through it.
   */
  private ActivityController<HomeActivity> controller;
  private HomeActivity activity;

  @Before
  public void setUp() throws Exception {
    server = new VideoDataServer();
    app = (YouTubeApplication) RuntimeEnvironment.getApplication();
    // The base URI must be committed before any activity is built, so that its first requests go
    // to this server.
    app.getPreferences().edit().putString(YouTubeApplication.BASE_URI_KEY, server.start()).commit();
    // Robolectric only connects a bindService call if a binder is registered for that intent. The
    // real service is set up once, and the binder from its onBind is handed to every later bind.
    for (Class<? extends android.app.Service> service : List.of(DownloadService.class, UploadService.class)) {
      shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
          new ComponentName(app, service), Robolectric.setupService(service).onBind(null));
    }
  }

  @After
  public void tearDown() {
    Screens.close();
    server.stop();
  }

  /**
   * A null user leaves the app signed out. Otherwise the user's account is added to the shadow
   * AccountManager with a "video_data" token and named under "user_account", which makes the home
   * screen treat it as signed in.
   */
  private void launch(String user) {
    if (user != null) {
      Account account = new Account(server.accountOf(user), "com.google");
      AccountManager accounts = AccountManager.get(app);
      shadowOf(accounts).addAccount(account);
      accounts.setAuthToken(account, "video_data", server.tokenOf(user));
      app.getPreferences().edit().putString("user_account", account.name).commit();
    }
    // A MAIN/LAUNCHER intent, matching how the app is started from the launcher.
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName(app, HomeActivity.class.getName());
    controller = Screens.build(HomeActivity.class, main).setup();
    activity = controller.get();
  }

  /** Idles the main looper while the app's background HTTP completes, until the value is expected. */
  private static List<String> ids(Adapter adapter) {
    // Keeps only Video items, so rows of any other type are skipped. A null adapter yields an
    // empty list, which lets callers poll before the list has been given its adapter.
    List<String> ids = new ArrayList<>();
    for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
      if (adapter.getItem(i) instanceof Video) {
        ids.add(((Video) adapter.getItem(i)).id);
      }
    }
    return ids;
  }

  private List<String> feed() {
    // The carousel view keeps its adapter in a package-private field of AdapterCarousel.
    return ids(ReflectionHelpers.getField(((PagedCarouselView) activity.findViewById(R.id.carousel)).getChildAt(0),
        "adapter"));
  }

  /**
   * The argument is the view id of a PagedListView card, not a position. The grid is the list view
   * inside that card.
   */
  private AbsListView grid(int card) {
    return ((PagedListView) activity.findViewById(card)).getListView();
  }

  private void openAccountCard(int position) {
    // Tab index 2 is the Account tab. The sidebar belongs to it, so the tab has to be selected
    // before the row is looked up.
    activity.getActionBar().selectTab(activity.getActionBar().getTabAt(2));
    ListView sidebar = activity.findViewById(R.id.sidebar_list);
    // The position doubles as the row id, and no row view is passed, so only the click listener's
    // position decides which card opens.
    sidebar.performItemClick(null, position, position);
  }

  /** Taps the feed's first card and opens the watch screen that it starts. */
  private WatchActivity watchFirstCard() {
    // The first child of the carousel holds the rows. Its first child is the top row, and that
    // row's first child is the card being tapped.
    ViewGroup row = (ViewGroup) ((ViewGroup) ((PagedCarouselView) activity.findViewById(R.id.carousel)).getChildAt(0)).getChildAt(0);
    // performClick returns true only if a click listener is attached, so this also checks that the
    // card is clickable.
    assertTrue(row.getChildAt(0).performClick());
    // Lets the posted work that starts the watch screen run before the started intent is read.
    shadowOf(Looper.getMainLooper()).idle();
    return Screens.build(WatchActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
  }

  @Test
  public void feedTabShowsTheMostPopularVideosSignedOut() throws Exception {
    launch(null);
    // Navigation index 0 is the feed tab, the one selected on a plain launch.
    assertEquals(0, activity.getActionBar().getSelectedNavigationIndex());
    await(MOST_POPULAR, this::feed);

    WatchActivity watch = watchFirstCard();
    // Signed out, the watch screen must start no further activity, such as a sign-in flow, and
    // must stay open.
    assertEquals(null, shadowOf(watch).getNextStartedActivity());
    assertFalse(watch.isFinishing());
  }

  @Test
  public void feedTabShowsTheNewestVideosOfSubscribedChannelsSignedIn() throws Exception {
    launch("ann");
    await(List.of("v11", "v02", "v03", "v13", "v04", "v07", "v08"), this::feed);
    // The extra defaults to false, so an intent without it fails this check just as an explicit
    // false would.
    assertTrue(watchFirstCard().getIntent().getBooleanExtra("authenticate", false));
  }

  @Test
  public void accountTabShowsTheProfileAndTheSelectedCard() throws Exception {
    launch("ann");
    // Sidebar row 1 opens the favorites card, whose grid and the channel title are then awaited.
    // Row 0, opened next, shows the uploads.
    openAccountCard(1);
    await(List.of("v02", "v03"), () -> ids(grid(R.id.favorites).getAdapter()));
    await("Ann's Workbench", () -> String.valueOf(((TextView) activity.findViewById(R.id.channel_title)).getText()));

    openAccountCard(0);
    await(List.of("v01", "v12", "v05", "v09"), () -> ids(grid(R.id.uploads).getAdapter()));
  }

  @Test
  public void deletingAnUploadThroughItsActionModeRemovesIt() throws Exception {
    launch("ann");
    openAccountCard(0);
    AbsListView uploads = grid(R.id.uploads);
    await(List.of("v01", "v12", "v05", "v09"), () -> ids(uploads.getAdapter()));

    // The listener returning true means the long press was handled, which starts an action mode
    // for the first upload.
    assertTrue(uploads.getOnItemLongClickListener().onItemLongClick(uploads, uploads.getChildAt(0), 0, 0));
    // The action mode is read from the action bar's private field, because the activity's own
    // reference to it is not reachable from the test.
    ActionMode mode = ReflectionHelpers.getField(activity.getActionBar(), "mActionMode");
    assertEquals("Building a Cardboard Telescope", mode.getTitle());
    assertTrue(mode.getMenu().performIdentifierAction(R.id.menu_delete, 0));
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Only v01, the long-pressed first item, disappears, and the remaining uploads keep their
    // order.
    await(List.of("v12", "v05", "v09"), () -> ids(uploads.getAdapter()));
  }

  @Test
  public void signingOutFallsBackToTheDefaultFeed() throws Exception {
    launch("ann");
    await(List.of("v11", "v02", "v03", "v13", "v04", "v07", "v08"), this::feed);

    assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_logout));
    // Sign-out is checked right after the click, so it has to take effect at once, while the feed
    // reloads afterwards.
    assertFalse(app.getUserAuthorizer().isSignedIn());
    await(MOST_POPULAR, this::feed);
  }

  @Test
  public void signingInOpensTheAccountTabWhichAsksForAnAccount() throws Exception {
    launch(null);
    assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_login));
    // Signing in does not open the sign-in screen directly. It restarts HomeActivity with a new
    // intent.
    Intent home = shadowOf(activity).getNextStartedActivity();
    assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

    // The intent is delivered to the existing activity through newIntent, as happens for a launch
    // of an activity that is already running, instead of building a second instance.
    controller.newIntent(home);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(2, activity.getActionBar().getSelectedNavigationIndex());
    // Only after switching to the Account tab is the account picker started, and it is started for
    // a result.
    assertEquals(FroyoSignInActivity.class.getName(),
        shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
  }

  @Test
  public void theCategoriesTabOpenedByItsIntentListsEachCategoryOnce() throws Exception {
    // Built from categoriesIntent with no account set, so the categories tab opens signed out
    // without going through launch.
    controller = Screens.build(HomeActivity.class, HomeActivity.categoriesIntent(app)).setup();
    activity = controller.get();
    ListView categories = activity.findViewById(R.id.categories);
    // The wait ends at the first count of 6 or more. The exact check that follows then fails if
    // any category appears twice.
    await(true, () -> !ids(grid(R.id.videos).getAdapter()).isEmpty() && categories.getAdapter().getCount() >= 6);
    assertEquals(6, categories.getAdapter().getCount());
  }

  @Test
  public void aDestroyedHomeNoLongerHearsTheMediaRoutes() {
    // Fetching the service makes sure MediaRouter's static state exists before its callback list
    // is measured.
    app.getSystemService(Context.MEDIA_ROUTER_SERVICE);
    // This is the live list held inside MediaRouter, so its size read after destroy reflects
    // whatever callbacks remain.
    List<?> routeCallbacks = ReflectionHelpers.getField(
        ReflectionHelpers.getStaticField(MediaRouter.class, "sStatic"), "mCallbacks");
    int before = routeCallbacks.size();
    launch(null);
    // Destroying the activity must remove every media-route callback it added. Otherwise the count
    // would stay above the one taken before launch.
    controller.pause().stop().destroy();
    assertEquals(before, routeCallbacks.size());
  }

  @Test
  public void categoriesFilterTheVideosAndLiveListsTheLiveEvents() throws Exception {
    launch(null);
    // Tab index 1 holds the categories list, the videos grid, the time filter and the live card.
    activity.getActionBar().selectTab(activity.getActionBar().getTabAt(1));
    ListView categories = activity.findViewById(R.id.categories);
    // A null adapter counts as 0, so the poll can start before the list has an adapter.
    await(6, () -> categories.getAdapter() == null ? 0 : categories.getAdapter().getCount());
    // A category row reads as the Account tab's rows, which inflate through the home screen.
    assertEquals(((TextView) activity.getLayoutInflater().inflate(R.layout.sidebar_item, null)).getCurrentTextColor(),
        ((TextView) categories.getAdapter().getView(0, null, categories)).getCurrentTextColor());
    AbsListView videos = grid(R.id.videos);
    await(true, () -> !ids(videos.getAdapter()).isEmpty());

    // Both indices stay at -1 if a label is missing. With duplicates, the last matching row would
    // win.
    int music = -1;
    int live = -1;
    for (int i = 0; i < categories.getAdapter().getCount(); i++) {
      String label = String.valueOf(categories.getAdapter().getItem(i));
      music = label.equals("Music") ? i : music;
      live = label.equals("Live") ? i : live;
    }
    categories.performItemClick(null, music, music);
    await(List.of("v02"), () -> ids(videos.getAdapter()));
    android.widget.Spinner time = activity.findViewById(R.id.time_filter);
    // The time filter's fourth entry widens the Music results from v02 alone to three videos.
    time.setSelection(3);
    await(List.of("v02", "v13", "v07"), () -> ids(videos.getAdapter()));

    categories.performItemClick(null, live, live);
    AbsListView events = grid(R.id.live_events);
    // Live rows are LiveEvent items, and the id compared is that of each event's video. A null
    // adapter yields an empty list.
    await(List.of("v11"), () -> {
      List<String> liveIds = new ArrayList<>();
      for (int i = 0; events.getAdapter() != null && i < events.getAdapter().getCount(); i++) {
        if (events.getAdapter().getItem(i) instanceof com.norderex.flashback4dot0.core.model.LiveEvent) {
          liveIds.add(((com.norderex.flashback4dot0.core.model.LiveEvent) events.getAdapter().getItem(i)).video.id);
        }
      }
      return liveIds;
    });

    // The live event's row, reused for an upcoming one, no longer shows the live event's thumbnail.
    View row = events.getAdapter().getView(0, null, events);
    ((android.widget.Spinner) activity.findViewById(R.id.live_feed_filter)).setSelection(2);
    // The wait ends only when the first item is the v12 event, so the rebind below uses the
    // filtered data.
    await(true, () -> events.getAdapter().getCount() > 0 && events.getAdapter().getItem(0) instanceof LiveEvent
        && "v12".equals(((LiveEvent) events.getAdapter().getItem(0)).video.id));
    // The kept row is passed as convertView, so the adapter rebinds that same view instead of
    // inflating a new one.
    events.getAdapter().getView(0, row, events);
    assertNull(((ImageView) row.findViewById(R.id.thumbnail)).getDrawable());
  }
}
