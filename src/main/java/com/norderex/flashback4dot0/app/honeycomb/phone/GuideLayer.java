/*
 * Builds and drives the guide list, a single LayoutItemAdapter holding account rows, the signed-in
 * user's subscriptions and a trailing section of feeds and YouTube categories. The constructor
 * gathers services from the application. onCreate creates the adapter and subscription loader and
 * then registers for auth events, so it must run before any auth callback, selectTag or add
 * method, all of which use the adapter. Auth success loads subscriptions, and the loader's
 * callbacks add the other rows; cancel or error adds them directly. The selected tag is shared
 * with the row, handler and click classes and is passed to the search listener either at once or
 * through the handler.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.adapter.LayoutItemAdapter;
import com.norderex.flashback4dot0.app.remote.RemoteControl;
import com.norderex.flashback4dot0.app.ui.TutorialView;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.DisplayConfig;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.async.UserAuthListener;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.converter.http.HttpConverter;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.Category;
import com.norderex.flashback4dot0.core.model.Subscription;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.ui.GDataListLoader;
import com.norderex.flashback4dot0.core.ui.PagedListView;
import com.norderex.flashback4dot0.core.utils.Util;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Layer responsible for displaying the "guide", containing the account items,
 * the user's subscriptions and the YouTube categories.
 */
public final class GuideLayer extends BaseLayer implements UserAuthListener, Callback {

  private final View guideView;

  private final PagedListView guideList;
  final ListView listView;
  final SharedPreferences prefs;

  // row indices
  int recommendedItemId = -1;
  /**
   * Each row index holds the position the adapter returned when that row was added, or -1 while
   * the row is absent.
   */
  int remoteItemId = -1;
  int accountItemId = -1;
  int channelStoreItemId = -1;
  int trendingItemId = -1;
  int feedItemId = -1;
  int liveItemId = -1;
  /**
   * Null until a selection is accepted; rows compare their tag with it to draw the highlight, and
   * the loader selects the feed only while it is null.
   */
  String selectedTag = null;
  final YouTubeApplication application;

  /**
   * Mapping from list view index to category names.
   */
  final SparseArray categoryByPosition;

  /**
   * Guide list adapter.
   */
  LayoutItemAdapter adapter;

  /**
   * Subscription list loader.
   */
  GDataListLoader feedLoader;

  /**
   * Channel store guide item.
   */
  GuideItemBase channelStoreItem;

  /**
   * LayoutInflater instance.
   */
  final LayoutInflater inflater;

  final ImageClient imageClient;
  private final Handler handler;

  /**
   * User information, if signed in.
   */
  UserAuth userAuth;
  final GDataApi dataService;

  boolean feedLoaded = false;

  boolean tutorialPending = false;
  TutorialView tutorialView;

  private final UserAuthorizer userAuthorizer;
  final DisplayConfig fontProvider;

  private final boolean remoteEnabled;

  View accountView;

  final RemoteControl remoteControl;

  private final ErrorHandler errorHandler;

  private final RemoteStatusItem remoteListener;
  private final FeedAuthCallback categoryListener;

  final Analytics analytics;

  final SearchListener callbacks;
  private Set categories;
  private boolean categoriesLoaded;
  private boolean trendingLoaded;
  private final Callback categoryCallback;

  @Override
  public void onError(Object request, Exception cause) {
  }

  public GuideLayer(YouTubeActivity activity, SearchListener callbacks) {
    super(activity);

    this.callbacks = callbacks;
    // Initial capacity is the catalog's category count, the most rows addCategoryItems can record.
    this.categoryByPosition = new SparseArray(catalog.categoryById.size());

    this.inflater = LayoutInflater.from(activity);
    // Bound to the main looper, so non-forced selections run later from that thread's message
    // queue.
    this.handler = new GuideHandler(this, activity.getMainLooper());

    application = (YouTubeApplication) activity.getApplication();
    userAuthorizer = application.getUserAuthorizer();
    dataService = application.getGDataApi();
    imageClient = application.getImageClient();
    errorHandler = application.getErrorHandler();

    fontProvider = application.getDisplayConfig();
    analytics = application.getAnalytics();
    remoteControl = application.getRemoteControl();
    // Read once here; onResume and onPause both test this same value, so every added remote row is
    // also removed.
    remoteEnabled = remoteControl.isEnabled();

    this.guideView = inflater.inflate(R.layout.guide_layer, null);
    this.guideList = (PagedListView) guideView.findViewById(R.id.guide_items);
    this.listView = (ListView) guideList.getListView();
    this.listView.setDividerHeight(0);
    this.prefs = application.getPreferences();
    this.remoteListener = new RemoteStatusItem(this);
    this.categoryListener = new FeedAuthCallback(this);
    // fetchCategories delivers the categories to onResult/onError through this wrapper.
    this.categoryCallback = MainThreadCallback.create(activity, this);
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // Created here rather than in the constructor, so every adapter use depends on onCreate having
    // run.
    adapter = new LayoutItemAdapter(
        activity, R.layout.guide_item, new SubscriptionHolderFactory(this));
    selectedTag = null;

    feedLoader = new GuideSubscriptionsLoader(
        this,
        activity,
        guideList,
        adapter,
        dataService.getSubscriptionsQueue(),
        errorHandler);
    guideList.setOnItemClickListener(new GuideItemClickListener(this));

    // Registered last, after feedLoader exists, because onAuthSuccess calls feedLoader.load.
    userAuthorizer.addAuthListener(this);
  }

  @Override
  public void onAuthSuccess(UserAuth result) {
    this.userAuth = result;
    // The loader's callbacks, not this method, add the account and category rows once
    // subscriptions arrive.
    feedLoader.load(new GDataRequest[] {dataService.getRequestFactory()
        .getSubscriptionsRequest(userAuth)});
  }

  @Override
  public void onAuthCancel() {
    // Signed-out path: the account and category rows are added without subscriptions, and Trending
    // is selected through the handler.
    addAccountItems();
    addCategoryItems();
    selectTag("TRENDING_GUIDE_ITEM", false);
  }

  @Override
  public void onAuthError(Exception e) {
    // An auth failure is handled exactly like a cancel.
    onAuthCancel();
  }

  /**
   * With force set, the listener is asked with true and the selection is applied at once if
   * accepted; otherwise a message goes to GuideHandler, which asks with false. Nothing happens
   * when callbacks is null.
   */
  public void selectTag(String tag, boolean force) {
    if (callbacks != null) {
      if (force) {
          if (callbacks.onSearchSubmit(tag, true)) {
            selectedTag = tag;
            adapter.notifyDataSetChanged();
          }
      } else {
        handler.obtainMessage(0, tag).sendToTarget();
      }
    }
  }

  public void showTutorial() {
    // Inflating with the decor view as root attaches the tutorial layout to it and returns that
    // root, so findViewById searches the whole window.
    tutorialView = (TutorialView) inflater.inflate(R.layout.tutorial_view,
        (ViewGroup) activity.getWindow().getDecorView())
        .findViewById(R.id.tutorial_view);
    tutorialView.setTypeface(application.getDisplayConfig().getTypeface());
    tutorialView.setDismissListener(new TutorialDismissListener(this));
    // tutorialPending makes the loader's onScroll show a hint, and TutorialDismissListener clears
    // it.
    tutorialPending = true;
    // Posted to the list so the selection runs after the list has processed pending work.
    listView.post(new GuideSelectRunnable(this));
  }

  public boolean isTutorialPending() {
    return tutorialPending;
  }

  public void dismissTutorial() {
    // tutorialView is set only by showTutorial, so this must follow a showTutorial call.
    tutorialView.dismiss();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (remoteEnabled) {
      // The remote row is added on every resume and removed by its stored index on pause.
      remoteItemId = adapter.addItem(remoteListener);
      remoteControl.addListener(remoteListener);
      remoteControl.refresh(remoteListener);
      remoteListener.setRemoteInfo(remoteControl.getScreen());
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (remoteEnabled) {
      remoteControl.removeListener(remoteListener);
      adapter.removeItemAt(remoteItemId);
      remoteItemId = -1;
    }
  }

  @Override
  public int getLayerId() {
    return 0;
  }

  @Override
  public void onSearchCollapse() {
    if (callbacks != null) {
      callbacks.onSearchCollapse();
    }
  }

  @Override
  public void onSearchExpand() {
    if (callbacks != null) {
      callbacks.onSearchExpand();
    }
  }

  @Override
  public View getView() {
    return guideView;
  }

  /**
   * Adds the account portion of the guide and also the channel store item.
   */
  void addAccountItems() {
    // This flag, set only after the account rows exist, keeps repeated calls from auth cancel and
    // the loader's callbacks from adding the rows twice.
    if (this.categoriesLoaded) {
      return;
    }

    adapter.addItem(new GuideLabelItem(this, R.string.guide_account_label));
    // A signed-in user gets a row that fetches the profile; otherwise an action row tagged
    // "ACCOUNT" prompts sign-in.
    if (userAuth != null) {
      accountItemId = adapter.addItem(new AccountGuideItem(this, activity, userAuth));
    } else {
      accountItemId = adapter.addItem(new ActionRow(this,
          "ACCOUNT", R.string.menu_sign_in, R.drawable.ic_drawer_signin));
    }
    channelStoreItem = new ActionRow(this, "CHANNEL_STORE",
        R.string.guide_channel_store, R.drawable.ic_drawer_addchannels);
    channelStoreItemId = adapter.addItem(channelStoreItem);

    // The channels label is added immediately before the feed row, so feedItemId - 1 is the label
    // that GuideSelectRunnable scrolls to.
    if (userAuth != null) {
      adapter.addItem(new GuideLabelItem(this, R.string.guide_channels_label));
      feedItemId = adapter.addItem(new ActionRow(this,
          "THE_FEED", R.string.guide_the_feed, R.drawable.ic_drawer_feed));
    }

    this.categoriesLoaded = true;
  }

  /**
   * Adds the Recommended, Trending, Live and category items.
   */
  void addCategoryItems() {
    // Set only after the whole section is built; resetCategories clears it so this method can
    // rebuild the section.
    if (this.trendingLoaded) {
      return;
    }

    adapter.addSectionItem(new GuideLabelItem(this, R.string.guide_from_youtube_label));
    // Recommended depends on the authorizer's signed-in state, not on userAuth.
    if (userAuthorizer.isSignedIn()) {
      recommendedItemId = adapter
          .addSectionItem(new ActionRow(this,
              "RECOMMENDED_GUIDE_ITEM",
              R.string.guide_recommended_for_you_feed,
              R.drawable.ic_drawer_yt_recommended));
    }
    trendingItemId = adapter.addSectionItem(new ActionRow(this,
      "TRENDING_GUIDE_ITEM",
        R.string.guide_trending_feed, R.drawable.ic_drawer_yt_trending));
    liveItemId = adapter.addSectionItem(new ActionRow(this,
      "LIVE_GUIDE_ITEM",
        R.string.live_category, R.drawable.ic_drawer_yt_live));

    // The result reaches onResult, which only stores the set, so rows built in this call use the
    // earlier set and a fetched set applies from the next rebuild.
    dataService.fetchCategories(
        Locale.getDefault().getLanguage(),
        Locale.getDefault().getCountry(),
        categoryCallback);

    // Precedence: the set fetched this session, then the stored preference, and by default every
    // catalog category.
    Set<String> categories = this.categories != null ?
        this.categories :
        prefs.getStringSet("youtube_categories", catalog.categoryById.keySet());

    // Rows follow the catalog's iteration order. Each added position is mapped to its category id
    // for click lookup and for resetCategories' row count.
    for (Map.Entry<String, Pair<Integer, Integer>> item : catalog.categoryById.entrySet()) {
      if (categories.contains(item.getKey())) {
        int position = adapter.addSectionItem(
            new GuideTextItem(this, item.getKey(),
                item.getValue().first, item.getValue().second));
        categoryByPosition.put(position, item.getKey());
      }
    }

    this.trendingLoaded = true;
  }

  @Override
  public void onResult(Object request, Object result) {
    // Only terms the catalog knows are kept, so the stored set never names a category that
    // addCategoryItems could not show.
    List<Category> categories = (List<Category>) result;
    categories = HttpConverter.convertCategories(categories, application.getRegion());
    this.categories = new HashSet<String>();
    for (Category category : categories) {
      if (catalog.categoryById.containsKey(category.term)) {
        this.categories.add(category.term);
      }
    }
    
    Util.apply(prefs.edit()
        .putStringSet("youtube_categories", this.categories));
  }

  /**
   * Removes only the rows that addCategoryItems added, the adapter's last ones: the label,
   * Recommended when shown, Trending, Live and the categories. The account section stays.
   */
  final void resetCategories() {
    if (this.trendingLoaded) {
      // The section always has 3 fixed rows (label, Trending, Live), or 4 with Recommended. For
      // example, 5 categories plus Recommended removes 9 rows from the end. This works only while
      // these rows are still the adapter's last ones.
      int rows = this.categoryByPosition.size() + (this.recommendedItemId != -1 ? 4 : 3);
      for (int i = 0; i < rows; i++) {
        this.adapter.removeItemAt(this.adapter.getCount() - 1);
      }
    }
    this.trendingLoaded = false;
    this.recommendedItemId = -1;
    this.categoryByPosition.clear();
  }


  /**
   * Runs only once the section has been built. Rebuilding re-records the category positions after
   * a row elsewhere changes, and it picks up the latest fetched category set.
   */
  final void refreshCategories() {
    if (this.trendingLoaded) {
      resetCategories();
      addCategoryItems();
    }
  }

  public void registerCategoryListener() {
    // Adds the second auth listener, built in the constructor, alongside the one registered in
    // onCreate.
    userAuthorizer.addAuthListener(categoryListener);
  }


  public void removeSubscription(Subscription subscription) {
    // A null subscription is ignored, and then the list is neither changed nor refreshed.
    if (subscription != null) {
      adapter.removeSubscriptionItem(subscription);
      adapter.notifyDataSetChanged();
      refreshCategories();
    }
  }

  /** Shows a row as selected when its tag is the guide's selected one. */
  static void bindGuideItem(GuideLayer guide, View view, TextView title, String tag) {
    boolean selected = TextUtils.equals(guide.selectedTag, tag);
    // The view is always made visible, and a selected row gets the selected background and the
    // default typeface.
    view.setVisibility(View.VISIBLE);
    view.setBackgroundResource(selected ? R.drawable.bg_drawer_selected : R.drawable.bg_drawer_normal);
    title.setTypeface(selected ? Typeface.DEFAULT : guide.fontProvider.getTypeface());
  }

  public void addChannelItem(String channelName) {
    // Refreshing afterward rebuilds the category section after the new row is added.
    this.adapter.addItem(new UsernameFilter(this, channelName));
    refreshCategories();
  }

}
