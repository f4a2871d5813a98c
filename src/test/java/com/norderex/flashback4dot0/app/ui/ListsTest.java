/*
 * Tests list screens and their helpers against a VideoDataServer whose user "ann" is in the
 * AccountManager, all inside a ChannelActivity opened in setUp. The cases cover a paged grid of
 * video cards loaded through VideoListController, with its status row and retry, and the subscribe
 * helper's toggling. They also cover the watch later row menu, row reuse in SubscriptionAdapter
 * and the tutorial cling. Async results land in a Got and are polled with await. A proxy Navigator
 * records each call as method name plus arguments in navigated, so a click can be checked without
 * opening a screen.
 */
package com.norderex.flashback4dot0.app.ui;

import static com.norderex.flashback4dot0.app.Await.await;
import static com.norderex.flashback4dot0.app.ui.SubscribeHelper.SubscriptionStatus.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.*;
import android.app.*;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.*;
import android.os.*;
import android.view.*;
import android.widget.*;
import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.*;
import com.norderex.flashback4dot0.app.adapter.*;
import com.norderex.flashback4dot0.app.honeycomb.phone.ChannelActivity;
import com.norderex.flashback4dot0.app.honeycomb.phone.WatchLaterActivity;
import com.norderex.flashback4dot0.core.Analytics.VideoCategory;
import com.norderex.flashback4dot0.core.async.*;
import com.norderex.flashback4dot0.core.async.GDataRequestFactory.*;
import com.norderex.flashback4dot0.core.async.Optional;
import com.norderex.flashback4dot0.core.converter.http.AtomWriter;
import com.norderex.flashback4dot0.core.model.*;
import com.norderex.flashback4dot0.core.transfer.DownloadService;
import com.norderex.flashback4dot0.core.ui.PagedGridView;
import com.norderex.flashback4dot0.core.ui.PagedListView;
import com.norderex.flashback4dot0.server.VideoDataServer;
import java.lang.reflect.Proxy;
import java.util.*;
import java.util.stream.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
  /** Keeps what a call handed back. */
  static class Got implements Callback, AuthCallback {
    /**
     * Holds whichever call came last: a result, the Exception of an error, the UserAuth of a
     * sign-in or the string "cancel"; so an error also ends a wait for non-null.
     */
    Object result;
    public void onResult(Object request, Object result) { this.result = result; }
    public void onError(Object request, Exception e) { result = e; }
    public void onAuthSuccess(UserAuth auth) { result = auth; }
    public void onAuthError(Exception e) { result = e; }
    public void onAuthCancel() { result = "cancel"; }
  }

  private VideoDataServer server;
  private YouTubeApplication app;
  private Activity activity;
  /**
   * Filled by the Navigator proxy with one entry per call, such as goToWatch[v03, false, ...].
   */
  private final List<String> navigated = new ArrayList<>();
  private GDataRequestFactory factory;
  private PagedGridView grid;
  private VideoCardAdapter adapter;

  /** As in YouTubeApplicationTest: idles the main looper while the app's HTTP completes. */
  @Before public void setUp() throws Exception {
    server = new VideoDataServer();
    app = (YouTubeApplication) RuntimeEnvironment.getApplication();
    // ann is added with the server's token for video_data, so sign-ins within the tests use that
    // account.
    app.getPreferences().edit().putString(YouTubeApplication.BASE_URI_KEY, server.start()).commit();
    Account ann = new Account(server.accountOf("ann"), "com.google");
    AccountManager accounts = AccountManager.get(app);
    shadowOf(accounts).addAccount(ann);
    accounts.setAuthToken(ann, "video_data", server.tokenOf("ann"));
    // Every test works inside this ChannelActivity for channel "dot".
    activity = Screens.build(ChannelActivity.class, ChannelActivity.createIntent(app, "dot")).setup().get();
    factory = app.getGDataApi().getRequestFactory();
  }

  @After public void tearDown() { Screens.close(); server.stop(); }

  /** The browse screen's wiring: a grid of video cards, opened through the navigator. */
  private VideoListController videoList() {
    Navigator navigator = (Navigator) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {Navigator.class}, (p, m, args) -> navigated.add(m.getName() + Arrays.toString(args)));
    // Each call replaces grid and adapter, so the helpers below read the most recently built list.
    grid = new PagedGridView(activity);
    adapter = VideoCardAdapter.createAdapter(activity);
    return new VideoListController(activity, navigator, grid, adapter, app.getGDataApi().getFavoritesQueue(),
        app.getImageClient(), app.getMusicService(), app.getAnalytics(), VideoCategory.Browse,
        ChannelListSpecs.LIST_SPEC, app.getErrorHandler());
  }

  private void topRated() throws Exception {
    // Top rated over all time for the app's region; max-results 5 makes each page exactly five
    // cards.
    GDataRequest feed = factory.standardFeedRequest(StandardFeed.TOP_RATED, null, app.getRegion(), TimeFilter.ALL_TIME);
    videoList().load(factory.newFeedRequest(feed.uri.buildUpon().appendQueryParameter("max-results", "5").build()));
    await(() -> adapter.getCount() == 5);
  }

  private String ids() {
    // Space-joined ids in adapter order, for example "v04 v02 v09 v03 v13".
    return IntStream.range(0, adapter.getCount()).mapToObj(i -> ((Video) adapter.getItem(i)).id)
        .collect(Collectors.joining(" "));
  }

  private boolean thumbnailShown(int position) {
    // Inflates a fresh row for the position; a drawable that is not a BitmapDrawable with a bitmap
    // counts as not shown.
    Drawable shown = ((ImageView) adapter.getView(position, null, grid).findViewById(R.id.thumbnail)).getDrawable();
    return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() != null;
  }

  /** The status row's message, or "" while the row is hidden. */
  private String status() {
    TextView message = grid.findViewById(R.id.status_message);
    // The message's parent is the status row, and its visibility decides whether the text counts.
    return ((View) message.getParent()).getVisibility() == View.VISIBLE ? message.getText().toString() : "";
  }

  private boolean retryShown() {
    return grid.findViewById(R.id.status_retry).getVisibility() == View.VISIBLE;
  }

  @Test public void aPageLoadsWithThumbnailsAndTheNextWhenScrolledToTheEnd() throws Exception {
    topRated();
    assertEquals("v04 v02 v09 v03 v13", ids());
    await(() -> IntStream.range(0, 5).allMatch(this::thumbnailShown));
    // After the first page, the status row still reads the loading text.
    assertEquals(app.getString(R.string.paged_list_loading), status());

    // Selecting the last card and then measuring and laying out at 480×800 starts the second page,
    // which must be appended after the first five ids.
    grid.getListView().setSelection(4);
    int exactly = View.MeasureSpec.EXACTLY;
    grid.measure(View.MeasureSpec.makeMeasureSpec(480, exactly), View.MeasureSpec.makeMeasureSpec(800, exactly));
    grid.layout(0, 0, 480, 800); // a layout pass reports the scroll position to the loader
    await(() -> adapter.getCount() == 10);
    assertEquals("v04 v02 v09 v03 v13 v08 v05 v01 v10 v07", ids());
    await(() -> thumbnailShown(9));
  }

  @Test public void clickingARowOpensItsVideo() throws Exception {
    topRated();
    // Position 3 is v03, the fourth card; the click must call goToWatch once with v03, false and
    // the list spec.
    grid.getListView().performItemClick(null, 3, 3);
    assertEquals(List.of("goToWatch[v03, false, " + ChannelListSpecs.LIST_SPEC + "]"), navigated);
  }

  @Test public void anEmptyFeedSaysSoAndAFailedOneOffersRetry() throws Exception {
    // A search without hits must show the empty message and no retry.
    videoList().load(factory.getVideoSearchRequest("no such words", TimeFilter.ALL_TIME));
    await(() -> status().equals(app.getString(R.string.paged_list_empty)));
    assertEquals(0, adapter.getCount());
    assertFalse(retryShown());

    // The uploads of "cat" must fail with the forbidden message and offer retry.
    videoList().load(factory.getUploadsRequest("cat"));
    await(() -> status().equals(app.getString(R.string.error_forbidden)));
    assertTrue(retryShown());
    // Retry at once hides itself and shows loading; the repeated request fails again, and both
    // come back.
    grid.findViewById(R.id.status_retry).performClick();
    assertEquals(app.getString(R.string.paged_list_loading), status());
    assertFalse(retryShown());
    await(() -> retryShown() && status().equals(app.getString(R.string.error_forbidden))); // asked again
  }

  @Test public void subscribingAndUnsubscribingAChannel() throws Exception {
    Got auth = new Got();
    // Authorizing starts an account picker for result; it is run as a FroyoSignInActivity, its
    // first listed account is picked, and its result is handed back to the authorizer as Android
    // would.
    app.getUserAuthorizer().authorize(activity, auth);
    var picker = shadowOf(activity).getNextStartedActivityForResult();
    FroyoSignInActivity froyo = Screens.build(FroyoSignInActivity.class, picker.intent).setup().get();
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    app.getUserAuthorizer().handleActivityResult(activity, picker.requestCode, shadowOf(froyo).getResultCode(),
        shadowOf(froyo).getResultIntent());
    await(() -> auth.result instanceof UserAuth);

    List<Object> statuses = new ArrayList<>();
    // statuses::add records every status the helper reports, and the whole sequence is checked at
    // the end.
    SubscribeHelper helper = new SubscribeHelper(activity, app.getAnalytics(), app.getUserAuthorizer(),
        app.getGDataApi(), app.getErrorHandler(), statuses::add, "ChannelController");
    Got bob = new Got();
    // Bob's profile is fetched and given to the helper, which then finds ann already subscribed.
    app.getGDataApi().fetchProfile("bob", MainThreadCallback.create(activity, bob));
    await(() -> bob.result != null);
    helper.setProfile((UserProfile) bob.result);
    await(() -> helper.getSubscriptionStatus() == SUBSCRIBED);

    helper.toggleSubscription();
    // Unsubscribing asks for confirmation, and the positive button confirms it; subscribing below
    // needs no dialog.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    await(() -> helper.getSubscriptionStatus() == NOT_SUBSCRIBED);
    assertNull(subscription((UserAuth) auth.result));

    helper.toggleSubscription();
    await(() -> helper.getSubscriptionStatus() == SUBSCRIBED);
    assertEquals("bob", subscription((UserAuth) auth.result).username);
    // Each toggle passes through WORKING before its new status is reported.
    assertEquals(List.of(SUBSCRIBED, WORKING, NOT_SUBSCRIBED, WORKING, SUBSCRIBED), statuses);
  }

  private Subscription subscription(UserAuth auth) throws Exception {
    Got found = new Got();
    app.getGDataApi().findSubscription(auth, "bob", MainThreadCallback.create(activity, found));
    await(() -> found.result != null);
    // The result is this package's Optional; its get is compared to null after unsubscribing and
    // to bob's subscription after subscribing.
    return (Subscription) ((Optional<?>) found.result).get();
  }

  /** The row's menu anchor: its first clickable image. */
  private static View anchor(View view) {
    // Searches the children depth-first before the view itself, so the first clickable ImageView
    // in child order is returned, or null when there is none.
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = anchor(((ViewGroup) view).getChildAt(i));
      if (found != null) return found;
    }
    return view instanceof ImageView && view.hasOnClickListeners() ? view : null;
  }

  @Test public void aContextualMenuActsOnTheRowItWasOpenedOn() throws Exception {
    // The user_account preference names ann, and authorize is called without an activity.
    app.getPreferences().edit().putString("user_account", server.accountOf("ann")).commit();
    Got auth = new Got(), added = new Got();
    app.getUserAuthorizer().authorize(auth);
    await(() -> auth.result instanceof UserAuth);
    UserAuth ann = (UserAuth) auth.result;
    // Adds v02 to ann's watch later list, which must then read "v02 v08".
    app.getGDataApi().sendEntry(AtomWriter.videoRef("v02"), factory.getWatchLaterRequest(ann).uri, ann, added);
    await(() -> added.result != null);
    // A DownloadService binding is registered before WatchLaterActivity is built.
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DownloadService.class),
        new ComponentName(app, DownloadService.class), Robolectric.setupService(DownloadService.class).onBind(null));
    WatchLaterActivity later = Screens.build(WatchLaterActivity.class, WatchLaterActivity.newIntent(app))
        .setup().get();
    AbsListView rows = ((PagedListView) later.findViewById(R.id.watch_later)).getListView();
    // Only Video items count, so other adapter items are skipped when ids are joined.
    java.util.function.Supplier<String> ids = () -> IntStream.range(0, rows.getAdapter().getCount())
        .mapToObj(rows.getAdapter()::getItem).filter(Video.class::isInstance).map(item -> ((Video) item).id)
        .collect(Collectors.joining(" "));
    await("v02 v08", ids);
    // Removing row 1 first must leave "v02", and removing row 0 must then empty the list, so each
    // removal acts on the row whose menu was opened.
    for (int row : new int[] {1, 0}) { // the menu's one action, remove, on the row it was opened on
      anchor(rows.getAdapter().getView(row, null, rows)).performClick();
      shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
      await(row == 1 ? "v02" : "", ids);
    }
  }

  @Test public void aRowRecycledFromAPrefixedPlaylistShowsTheNextTitleEnabled() {
    SubscriptionAdapter subscriptions = new SubscriptionAdapter(activity);
    // The first title, "[4]Mix", has a bracketed prefix, and its row's title is disabled; reusing
    // that row for the query must enable the title again.
    subscriptions.addItems(List.of(new Subscription(Subscription.Type.PLAYLIST, "[4]Mix", null, null, null, null),
        new Subscription(Subscription.Type.QUERY, "night trains", null, null, null, null)));
    View row = subscriptions.getView(0, null, new FrameLayout(activity));
    assertFalse(row.findViewById(R.id.title).isEnabled());
    assertTrue(subscriptions.getView(1, row, new FrameLayout(activity)).findViewById(R.id.title).isEnabled());
  }

  /** The tutorial's anchor is the screen's window; a view of another window, a dialog, is not under it. */
  @Test public void aClingOnAViewOfAnotherWindowHighlightsNothing() {
    // The target lives in a dialog's window while the cling is anchored to the activity's decor
    // view, so drawing it onto an 8×8 bitmap must leave the target bounds as an empty Rect.
    Dialog dialog = new Dialog(activity);
    View target = new View(activity);
    dialog.setContentView(target);
    dialog.show();
    ClingView cling = activity.getLayoutInflater().inflate(R.layout.tutorial_view, null).findViewById(R.id.cling);
    cling.setViewToCling(activity.getWindow().getDecorView(), target);
    cling.draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    assertEquals(new Rect(), cling.getTargetBounds());
  }
}
