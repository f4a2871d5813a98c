/*
 * Phone home screen that pairs a guide layer with one content layer inside a Slider. Tablets and
 * landscape layouts get a fixed side-by-side slider; other devices get a sliding one. Guide row
 * selections reach onSearchSubmit, which builds the layer for the row's tag and hands it to
 * showContent to replace the old layer and run the new one's lifecycle. The activity forwards its
 * own resume, pause, configuration and menu calls to the layers. It rebuilds the guide through
 * showGuide on authorization, sign-out and subscription changes, with contentTag carrying the
 * selected row across those rebuilds.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.ChannelListSpecs;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.honeycomb.ui.HoneycombDefaultSlider;
import com.norderex.flashback4dot0.app.honeycomb.ui.HoneycombFixedSlider;
import com.norderex.flashback4dot0.app.ui.Slider;
import com.norderex.flashback4dot0.app.ui.SubscriptionListener;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.GDataRequestFactory;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.model.Subscription;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.utils.Util;

/**
 * The phone launcher: the guide beside the content layer that the guide's selected row shows.
 */
public class HomeActivity extends YouTubeActivity implements SearchListener, FeedLayerListener,
    SubscriptionListener {

  /** What last moved the guide aside. */
  enum SlideTrigger {
    /**
     * onSearchSubmit records SELECT after it builds new content and before it slides to it.
     */
    CLICK, SELECT
  }

  /**
   * Taken from the application in onCreate; it holds the tutorial flag checked there.
   */
  SharedPreferences preferences;
  /**
   * Replaced on every showGuide. It is non-null from onCreate on, which the unchecked forwards in
   * onResume, onPause and onConfigurationChanged rely on.
   */
  GuideLayer guideLayer;
  SlideTrigger slideTrigger;

  private YouTubeApplication app;
  private UserAuthorizer authorizer;
  private GDataApi gdataApi;
  private Slider slider;
  /**
   * The layer in the slider's second slot, or null until the first row is picked. Only showContent
   * and onDestroy end its lifecycle.
   */
  private BaseLayer contentLayer;
  /**
   * The tag of contentLayer. It is copied into each rebuilt guide as its selected tag and cleared
   * on sign-out.
   */
  private String contentTag;
  /**
   * True between onResume and onPause. showGuide uses it to pause the guide it replaces and to
   * bring the new one straight to the resumed state.
   */
  private boolean resumed;
  /**
   * Limits authorizeGuide to one authorize call per guide instance; each showGuide resets it.
   */
  private boolean guideAuthorized;

  public static Intent createIntent(Context context) {
    // CLEAR_TOP finishes any activities stacked above an existing home instance when this intent
    // starts it.
    return new Intent(context, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
  }

  @Override
  protected String getScreenName() {
    return "Home";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    app = (YouTubeApplication) getApplication();
    preferences = app.getPreferences();
    authorizer = app.getUserAuthorizer();
    gdataApi = app.getGDataApi();
    // Tablets and landscape layouts inflate a layout the fixed slider attaches to. Other devices
    // use the sliding view itself as the whole content.
    if (Util.isTablet(this) || Util.useLandscapeLayout()) {
      setContentView(R.layout.home_activity);
      HoneycombFixedSlider fixedSlider = new HoneycombFixedSlider();
      fixedSlider.attach(this);
      slider = fixedSlider;
    } else {
      HoneycombDefaultSlider defaultSlider = new HoneycombDefaultSlider(this);
      setContentView(defaultSlider);
      slider = defaultSlider;
      // The sliding layers are laid out together, so the content has an empty layer until a row is
      // selected.
      slider.setLayer(Slider.Order.SECOND, new TouchInterceptingLayer(this));
    }
    // The guide must exist before the tutorial check below and before onResume forwards calls to
    // it.
    showGuide();
    // The flag defaults to true, so the tutorial shows until false is stored under this key.
    if (preferences.getBoolean("show_channel_store_turorial", true)) {
      guideLayer.showTutorial();
    }
  }

  /**
   * Builds the guide afresh for the current account. It is loaded once resumed, so that the rows
   * it adds on resume come before the account's rows.
   */
  private void showGuide() {
    // On the first call from onCreate, resumed is false and guideLayer is still null, so this
    // check also keeps the pause from reaching a null guide.
    if (resumed) {
      guideLayer.onPause();
    }
    guideLayer = new GuideLayer(this, this);
    guideLayer.onCreate();
    // Restores the row of the content currently shown, or none after sign-out.
    guideLayer.selectedTag = contentTag;
    slider.setLayer(Slider.Order.FIRST, guideLayer);
    // The new guide starts unauthorized, so exactly one authorize follows: below when resumed,
    // otherwise in the next onResume.
    guideAuthorized = false;
    // When not resumed, onResume later resumes and then authorizes this guide, in the same order
    // as here.
    if (resumed) {
      guideLayer.onResume();
      authorizeGuide();
    }
  }

  private void authorizeGuide() {
    // Repeated resumes of the same guide don't authorize again; only a new guide from showGuide
    // clears the flag.
    if (!guideAuthorized) {
      guideAuthorized = true;
      authorizer.authorize(guideLayer);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Set first, so any showGuide from here until onPause resumes and authorizes its new guide at
    // once.
    resumed = true;
    guideLayer.onResume();
    authorizeGuide();
    if (contentLayer != null) {
      contentLayer.onResume();
    }
  }

  @Override
  protected void onPause() {
    // Cleared first, so a showGuide during the paused period leaves its new guide for onResume to
    // start.
    resumed = false;
    guideLayer.onPause();
    if (contentLayer != null) {
      contentLayer.onPause();
    }
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    // The content layer is ended as showContent ends one it replaces.
    if (contentLayer != null) {
      // Stop then destroy, the same tail showContent uses; onPause has already paused the layer by
      // now.
      contentLayer.onStop();
      contentLayer.onDestroy();
    }
    super.onDestroy();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    guideLayer.onConfigurationChanged(newConfig);
    if (contentLayer != null) {
      contentLayer.onConfigurationChanged(newConfig);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    if (contentLayer != null) {
      // Only the content layer adds items, so the menu follows whatever is shown. showContent and
      // signOut invalidate the menu so this runs again.
      contentLayer.populateMenu(menu);
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The action bar's home button calls collapseLeftRail with reverse set, which shows the guide
    // and unfocuses the content.
    if (item.getItemId() == android.R.id.home) {
      collapseLeftRail(true, true);
      return true;
    } else if (item.getItemId() == R.id.menu_logout) {
      // After signing out, a new authorize hands its outcome to a SignOutCallback holding this
      // activity.
      authorizer.signOut();
      authorizer.authorize(new SignOutCallback(this));
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Shows the content (or, reversed, the guide) and moves the focus to it.
   */
  void collapseLeftRail(boolean reverse, boolean focus) {
    // Only the sliding variant moves, with the negation of reverse as its argument. With the fixed
    // slider both layers stay on screen and only the focus calls below apply.
    if (slider instanceof HoneycombDefaultSlider) {
      ((HoneycombDefaultSlider) slider).slide(!reverse);
    }
    // With no content layer there is nothing to focus, but the slide above still happens.
    if (focus && contentLayer != null) {
      if (reverse) {
        contentLayer.onUnfocused();
      } else {
        contentLayer.onFocused();
      }
    }
  }

  /** The account has been signed out: the guide and the content start over. */
  void signOut() {
    // Cleared before showGuide, so the rebuilt guide has no selected tag and a later non-user
    // selection in onSearchSubmit is not refused.
    contentTag = null;
    invalidateOptionsMenu();
    showGuide();
  }

  void showAuthError(Exception e) {
    app.getErrorHandler().handleError(e);
  }

  @Override
  public void onAuthorized(Activity activity, UserAuth auth) {
    // Any successful authorization the activity hears rebuilds the guide for that account.
    showGuide();
  }

  /**
   * Puts the layer for the guide's tag in the content and returns whether the tag's row becomes
   * the selected one. The guide's own selections keep a current choice.
   */
  @Override
  public boolean onSearchSubmit(String tag, boolean userAction) {
    // A selection with userAction false is refused while the guide already has a selected tag,
    // leaving the content as it is. With no selected tag, as after sign-out, it goes through.
    if (!userAction && guideLayer.selectedTag != null) {
      return false;
    }
    BaseLayer layer;
    // The bar shows the layer's own title, else the title of its guide row.
    String title = getString(R.string.app_name);
    GDataRequestFactory requests = gdataApi.getRequestFactory();
    // Live opens its own screen and leaves the current content, title and selection untouched.
    if ("LIVE_GUIDE_ITEM".equals(tag)) {
      getNavigationHandler().goToLive();
      return false;
    } else if ("THE_FEED".equals(tag)) {
      FeedLayer feedLayer = new FeedLayer(this, this);
      // The promo is enabled only when the guide's feed loader holds zero items.
      feedLayer.promoEnabled = guideLayer.feedLoader.getItemCount() == 0;
      feedLayer.showPromo();
      layer = feedLayer;
    } else if ("ACCOUNT".equals(tag)) {
      layer = new AccountLayer(this);
      title = getString(R.string.guide_account_label);
      // When signed out, the layer is created empty and an authorization is started with it as the
      // callback.
      if (!authorizer.isSignedIn()) {
        // Signed out, the account row is the sign-in: the layer fills once an account is chosen.
        authorizer.authorize(this, (AccountLayer) layer);
      }
    } else if ("CHANNEL_STORE".equals(tag)) {
      layer = new ChannelStoreLayer(this, this);
    } else if ("REMOTE".equals(tag)) {
      layer = new RemoteQueueLayer(this, getNavigationHandler());
    } else if ("RECOMMENDED_GUIDE_ITEM".equals(tag)) {
      // The recommended feed is requested with the guide's current user auth; the trending feed
      // below uses the default request without it.
      layer = new YouTubeFeedLayer(this, tag, true, ChannelListSpecs.HOME_FEED,
          gdataApi.getRecentQueue(), requests.getHomeFeedRequest(guideLayer.userAuth));
      title = getString(R.string.guide_recommended_for_you_feed);
    } else if ("TRENDING_GUIDE_ITEM".equals(tag)) {
      layer = new YouTubeFeedLayer(this, tag, true, ChannelListSpecs.LIST_SPEC,
          gdataApi.getPopularQueue(), GDataRequestFactory.getDefaultHomeFeedRequest());
      title = getString(R.string.guide_trending_feed);
    } else if (guideLayer.catalog.categoryById.containsKey(tag)) {
      GDataRequest request = requests.standardFeedRequest(GDataRequestFactory.StandardFeed.MOST_VIEWED,
          tag, null, GDataRequestFactory.TimeFilter.ALL_TIME);
      layer = new YouTubeFeedLayer(this, tag, true, ChannelListSpecs.LIST_SPEC,
          gdataApi.getCategoryQueue(), request);
      title = getString(guideLayer.catalog.categoryById.get(tag).first);
    } else {
      // Any other tag is parsed as a channel URI. Its last path segment is the fallback title, so
      // a tag whose path ends in /news is titled news.
      layer = new ChannelLayer(this, Uri.parse(tag), this);
      title = Uri.parse(tag).getLastPathSegment();
    }
    // The content is replaced before the rail collapses, so the focus call lands on the new layer.
    showContent(tag, layer, title);
    slideTrigger = SlideTrigger.SELECT;
    collapseLeftRail(false, true);
    return true;
  }

  private void showContent(String tag, BaseLayer layer, String title) {
    // The old layer is taken down in the reverse of the setup order below: hide, pause, stop, then
    // destroy.
    if (contentLayer != null) {
      contentLayer.onHide();
      contentLayer.onPause();
      contentLayer.onStop();
      contentLayer.onDestroy();
    }
    contentTag = tag;
    contentLayer = layer;
    // Setup runs create, activate, placement in the slider, start, resume and show. This always
    // runs in full, whether or not the activity itself is resumed.
    layer.onCreate();
    layer.onActivate();
    slider.setLayer(Slider.Order.SECOND, layer);
    layer.onStart();
    layer.onResume();
    layer.onShow();
    // A touch-intercepting layer gets a SlideClickListener holding this activity.
    if (layer instanceof TouchInterceptingLayer) {
      ((TouchInterceptingLayer) layer).setTouchClickListener(new SlideClickListener(this));
    }
    // The layer's own title wins; the title chosen in onSearchSubmit is used only when getTitle
    // returns null.
    setTitleText(layer.getTitle() != null ? layer.getTitle() : title);
    invalidateOptionsMenu();
  }

  @Override
  public void onSearchExpand() {
  }

  @Override
  public void onSearchCollapse() {
  }

  @Override
  public void onGoToChannelStore() {
    // Going through the guide selects its row, and userAction true keeps onSearchSubmit from
    // refusing it.
    guideLayer.selectTag("CHANNEL_STORE", true);
  }

  /** A new subscription: the guide is loaded again to list it. */
  @Override
  public void onSubscription(Subscription newSubscription) {
    // A subscription rebuilds the guide whole; the current content and its selected tag carry over
    // through contentTag.
    showGuide();
  }

  @Override
  public void onUnsubscribed(String username) {
    // An unsubscribe rebuilds the guide the same way, keeping the selected tag.
    showGuide();
  }
}
