/*
 * Robolectric tests of the +1 button on the app's screens, talking to a local VideoDataServer and
 * to PosServer's static +1 records. setUp points the app at the server, registers a signed-in
 * account with a video token and a +1 token, and has another token +1 the video first, so each row
 * starts at "1 +1". Tests drive clicks, sign-in and signup screens and a PlusOneController
 * directly, waiting with await until the button text, server records or controller state settle.
 */
package com.google.android.plus1;

import static com.norderex.flashback4dot0.app.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.google.android.apps.pos.network.PosServer;
import com.google.android.apps.pos.network.RequestFactory;
import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.ChannelListSpecs;
import com.norderex.flashback4dot0.app.Screens;
import com.norderex.flashback4dot0.app.ShadowPackageMonitor;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.honeycomb.phone.ResultsActivity;
import com.norderex.flashback4dot0.app.honeycomb.tablet.WatchActivity;
import com.norderex.flashback4dot0.app.plusone.PlusOneSignupActivity;
import com.norderex.flashback4dot0.core.async.FroyoSignInActivity;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.plus1.PlusOneButton;
import com.norderex.flashback4dot0.plus1.PlusOneHelper;
import com.norderex.flashback4dot0.server.VideoDataServer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.norderex.flashback4dot0.core.transfer.DownloadService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The +1 button of a video list row against the +1 service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlusOneButtonTest {
  /**
   * The account's +1 token, which is also the name PosServer lists among the video's plus-oners.
   */
  private static final String ACCOUNT = "ann-plus";
  /**
   * The +1 URI of video v01, the key for every PosServer and store lookup below.
   */
  private final String url = PlusOneHelper.buildVideoUri(new Video.Builder().id("v01").build()).toString();
  private VideoDataServer server;
  private YouTubeApplication app;
  private Account account;

  @Before
  public void setUp() throws Exception {
    // PosServer's state is static, so it is cleared before and after each test.
    PosServer.reset();
    // Robolectric's own spinner otherwise reports every setSelection, even of the selected item.
    System.setProperty("robolectric.useRealSpinnerSelection", "true");
    server = new VideoDataServer();
    app = (YouTubeApplication) RuntimeEnvironment.getApplication();
    // commit writes at once, so the base URI is set before any screen is built.
    app.getPreferences().edit().putString(YouTubeApplication.BASE_URI_KEY, server.start()).commit();
    account = new Account(server.accountOf("ann"), "com.google");
    AccountManager accounts = AccountManager.get(app);
    shadowOf(accounts).addAccount(account);
    accounts.setAuthToken(account, "video_data", server.tokenOf("ann"));
    accounts.setAuthToken(account, "Manage your +1's", ACCOUNT);
    app.getPreferences().edit().putString("user_account", account.name).commit();
    RequestFactory other = new RequestFactory(null, null);
    other.setAuthToken("bob-plus");
    // Another token's +1 is recorded before any screen opens, giving every test a starting count
    // of one.
    other.newInsertRequest(Map.of(url, "abuse")).execute();
  }

  @After
  public void tearDown() {
    Screens.close();
    server.stop();
    PosServer.reset();
    System.clearProperty("robolectric.useRealSpinnerSelection");
  }

  /** Searches v01 on the phone's results screen and waits for its row's +1 button to show the count. */
  private ResultsActivity row(String count) throws InterruptedException {
    // The row is built only once the +1 service is available.
    await(true, app.getPlusOneSharable()::isAvailable);
    ResultsActivity activity = Screens.build(ResultsActivity.class,
        ResultsActivity.createIntent(app, "telescope")).setup().get();
    await(count, () -> text(activity));
    return activity;
  }

  private static String text(Activity activity) {
    PlusOneButton button = activity.findViewById(R.id.plus1_button);
    // Null while the button is missing or hidden, so await keeps polling; child 1 of the button
    // holds the count text.
    return button == null || button.getVisibility() != View.VISIBLE ? null
        : String.valueOf(((TextView) button.getChildAt(1)).getText());
  }

  private static void click(Activity activity) {
    activity.findViewById(R.id.plus1_button).performClick();
  }

  @Test
  public void signedUpAccountPlusOnesAndUndoesIt() throws Exception {
    ResultsActivity activity = row("1 +1");
    click(activity);
    // The button's count, then the server's records, then the button's own data all show the +1.
    await("2 +1's", () -> text(activity));
    await(Set.of("bob-plus", ACCOUNT), () -> PosServer.getPlusOners(url));
    assertEquals(Boolean.TRUE, ((BasePlusOneButton) activity.findViewById(R.id.plus1_button)).data.plusOned);

    // A new results screen shows the count of two as well, and clicking it undoes the +1, leaving
    // only the other token.
    ResultsActivity reloaded = row("2 +1's");
    click(reloaded);
    await("1 +1", () -> text(reloaded));
    await(Set.of("bob-plus"), () -> PosServer.getPlusOners(url));
  }

  @Test
  @Config(qualifiers = "xlarge-land", shadows = ShadowPackageMonitor.class)
  public void watchScreenInfoPanelShowsTheButton() throws Exception {
    await(true, app.getPlusOneSharable()::isAvailable);
    // Binding to DownloadService from the app is answered with the binder of a service Robolectric
    // set up.
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DownloadService.class),
        new android.content.ComponentName(app, DownloadService.class),
        Robolectric.setupService(DownloadService.class).onBind(null));
    WatchActivity activity = Screens.build(WatchActivity.class,
        WatchActivity.videoIntent(app, "v01", ChannelListSpecs.HOME_FEED)).setup().get();
    await("1 +1", () -> text(activity));
  }

  @Test
  public void signedOutUserIsAskedToSignIn() throws Exception {
    ResultsActivity activity = row("1 +1");
    // Signing out only after the row shows keeps the button visible for the click.
    app.getUserAuthorizer().signOut();
    click(activity);
    assertEquals(FroyoSignInActivity.class.getName(),
        shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
  }

  @Test
  public void accountNotSignedUpGoesThroughTheSignup() throws Exception {
    // With the account marked as not signed up, the click starts the signup action carrying the
    // account name.
    PosServer.setSignedUp(ACCOUNT, false);
    ResultsActivity activity = row("1 +1");
    click(activity);
    // Runs the work posted to the main looper so the started activity is recorded before it is
    // read.
    shadowOf(Looper.getMainLooper()).idle();
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(BasePlusOneSignupActivity.ACTION_SIGNUP, intent.getAction());
    assertEquals(account.name, intent.getStringExtra(BasePlusOneSignupActivity.EXTRA_ACCOUNT_NAME));

    // The signup page sits beside the feed API: a base URI ending in /feeds/api gives one ending
    // in /plusone/signup.
    String page = app.getPreferences().getString(YouTubeApplication.BASE_URI_KEY, null).replace("/feeds/api", "/plusone/signup");
    String signedIn = page + "?account=" + ACCOUNT;
    // The weblogin token for that page is the signed-in page URL, which the signup screen must
    // load first.
    AccountManager.get(app).setAuthToken(account, "weblogin:continue=" + Uri.encode(page), signedIn);
    PlusOneSignupActivity signup = Screens.build(PlusOneSignupActivity.class, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    WebView web = (WebView) ((android.view.ViewGroup) signup.findViewById(android.R.id.content)).getChildAt(0);
    assertEquals(signedIn, shadowOf(web).getLastLoadedUrl());
    // As the web view would: open the page, follow its confirm link and go where that leads.
    Matcher confirm = Pattern.compile("href=\"([^\"]+)\"").matcher(
        new String(new URL(signedIn).openStream().readAllBytes(), StandardCharsets.UTF_8));
    assertTrue(confirm.find());
    HttpURLConnection confirmed = (HttpURLConnection) new URL(confirm.group(1)).openConnection();
    // Redirects are not followed, so the Location header gives where the confirm link leads; the
    // web view client must take that over, and the signup finishes with RESULT_OK.
    confirmed.setInstanceFollowRedirects(false);
    assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, confirmed.getHeaderField("Location")));
    assertEquals(Activity.RESULT_OK, shadowOf(signup).getResultCode());
    assertTrue(signup.isFinishing());

    // The first screen's button learns of the signup by itself, after which a click records the
    // +1.
    await(true, () -> ((BasePlusOneButton) activity.findViewById(R.id.plus1_button)).accountStatus.signedUp);
    click(activity);
    await(Set.of("bob-plus", ACCOUNT), () -> PosServer.getPlusOners(url));
  }

  @Test
  public void signupPageIsLoadedAgainWhenTheScreenIsMadeAnew() throws Exception {
    String page = app.getPreferences().getString(YouTubeApplication.BASE_URI_KEY, null).replace("/feeds/api", "/plusone/signup");
    String signedIn = page + "?account=" + ACCOUNT;
    AccountManager.get(app).setAuthToken(account, "weblogin:continue=" + Uri.encode(page), signedIn);
    ActivityController<PlusOneSignupActivity> signup = Screens.build(PlusOneSignupActivity.class,
        BasePlusOneSignupActivity.createIntent(app, PlusOneSignupActivity.class, account.name, Uri.parse(url), "abuse")).setup();
    shadowOf(Looper.getMainLooper()).idle();
    // After recreation the web view's last loaded URL is again the signed-in page.
    signup.recreate();
    shadowOf(Looper.getMainLooper()).idle();
    WebView web = (WebView) ((android.view.ViewGroup) signup.get().findViewById(android.R.id.content)).getChildAt(0);
    assertEquals(signedIn, shadowOf(web).getLastLoadedUrl());
  }

  @Test
  public void plusOnesAndStatusKeptInTheGivenStoreReachTheListeners() throws Exception {
    Uri uri = Uri.parse(url);
    MemoryStore kept = new MemoryStore();
    kept.putPlusOne(uri, new PlusOneData(uri, true, null, 2, "abuse"));
    kept.setAccountStatus(new AccountStatus(true, "Ann", null));
    // The two task arguments do nothing, so only the values kept in the store can reach the
    // listener.
    PlusOneController controller = new PlusOneController(null, kept, task -> { }, task -> { });
    List<Object> delivered = new ArrayList<>();
    PlusOneCallback listener = new PlusOneCallback() {
      @Override public void onResult(Object result) {
        delivered.add(result);
      }

      @Override public void onError(Exception exception) {
        delivered.add(exception);
      }
    };
    controller.registerUris(Set.of(uri), listener);
    controller.addAccountListener(listener);
    // Both arrive during the register calls, the +1 data first and the account status second.
    assertEquals(2, delivered.size());
    assertEquals(2, ((PlusOneData) delivered.get(0)).count);
    assertTrue(((AccountStatus) delivered.get(1)).signedUp);
  }

  @Test
  public void failedChangeIsRetriedOnceAndThenDropped() throws Exception {
    ResultsActivity activity = row("1 +1");
    PlusOneController controller = app.getPlusOneSharable().getPlusOneController();
    // Marked not signed up only after the row shows, so the click updates the button but leaves
    // its change pending in the store.
    PosServer.setSignedUp(ACCOUNT, false);
    click(activity);
    await("2 +1's", () -> text(activity));
    await(1, () -> controller.responseMap.size());
    List first = controller.dataLoader.store.getPending();
    assertEquals(1, first.size());

    // A second click undoes the first: the count drops back, the first pending change leaves the
    // store, a single new one takes its place with 1 in responseMap, and the server still lists
    // only the other token.
    click(activity);
    await("1 +1", () -> text(activity));
    await(false, () -> controller.dataLoader.store.getPending().contains(first.get(0)));
    List pending = controller.dataLoader.store.getPending();
    assertEquals(1, pending.size());
    assertEquals(Map.of(pending.get(0), 1), controller.responseMap);
    assertEquals(Set.of("bob-plus"), PosServer.getPlusOners(url));
  }
}
