/*
 * Shows the signed-in user's activity feed in a paged grid list as one guide layer. The
 * constructor inflates the layout into the layer's own view and gathers application services.
 * onCreate builds the event adapter, wraps it in a grid with row padding and a column count,
 * creates the FeedListLoader, and asks the UserAuthorizer for credentials. Only a successful
 * authorization starts the load, using the activity-feed request. While resumed, the layer listens
 * to the prefetch cache and redraws the grid on each change, and when promoEnabled is set a promo
 * view can replace the list, with its button reporting to the FeedLayerListener.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.YouTubePlatformUtil;
import com.norderex.flashback4dot0.app.adapter.AdapterFactory;
import com.norderex.flashback4dot0.app.adapter.LayoutItemAdapter;
import com.norderex.flashback4dot0.app.honeycomb.ui.SelectableItemBackgroundAdapter;
import com.norderex.flashback4dot0.app.prefetch.CacheListener;
import com.norderex.flashback4dot0.app.prefetch.PrefetchCache;
import com.norderex.flashback4dot0.app.ui.EventDuplicateFilter;
import com.norderex.flashback4dot0.app.ui.ItemLayout;
import com.norderex.flashback4dot0.core.ui.GDataListLoader;
import com.norderex.flashback4dot0.core.DisplayConfig;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.MusicService;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.ui.PagedListView;
import com.norderex.flashback4dot0.core.utils.NetworkStatus;
import com.norderex.flashback4dot0.core.utils.Preconditions;
import com.norderex.flashback4dot0.core.utils.Util;

public final class FeedLayer extends TouchInterceptingLayer
    implements View.OnClickListener, CacheListener, AuthCallback {

  final YouTubePlatformUtil platformUtil;
  private final GDataApi gdataApi;
  private final ErrorHandler errorHandler;
  final Analytics analytics;
  private final NetworkStatus networkStatus;
  private final PrefetchCache prefetcher;
  private final MusicService musicService;
  private final DisplayConfig typefaceProvider;
  private final ImageClient thumbnailLoader;
  private final UserAuthorizer userAuthorizer;
  private final Resources resources;

  private final LayoutInflater inflater;
  /**
   * The layer's own container: inflating with a non-null root attaches the layout to getView() and
   * returns that root.
   */
  private final ViewGroup rootView;
  private final FeedLayerListener listener;

  /**
   * feedGrid, feedLoader and feedAdapter stay null until onCreate, so methods that read them
   * without a check rely on onCreate having run first.
   */
  private ItemLayout feedGrid;
  private GDataListLoader feedLoader;
  private LayoutItemAdapter feedAdapter;
  final PagedListView highlightsList;
  private View promoView;
  final EventDuplicateFilter headerState;

  /**
   * Read only by showPromo, which returns at once while this is false.
   */
  boolean promoEnabled;
  private final SharedPreferences sharedPreferences;
  final Navigator navigator;

  public FeedLayer(YouTubeActivity activity, FeedLayerListener listener) {
    super(activity);

    // Fails at construction on a null listener, because onClick calls it without a check.
    this.listener = Preconditions.checkNotNull(listener, "listener may not be null");
    YouTubeApplication application = (YouTubeApplication) activity.getApplication();

    inflater = LayoutInflater.from(activity);
    // The S2 or standard layout is chosen once, when the layer is built.
    rootView = (ViewGroup) inflater.inflate(Util.useS2Layout()
        ? R.layout.s2_the_feed_layer
        : R.layout.the_feed_layer,
        (ViewGroup) getView());
    resources = application.getResources();

    userAuthorizer = application.getUserAuthorizer();
    thumbnailLoader = application.getImageClient();
    musicService = application.getMusicService();
    networkStatus = application.getNetworkStatus();
    prefetcher = application.getPrefetchCache();
    errorHandler = application.getErrorHandler();
    analytics = application.getAnalytics();
    typefaceProvider = application.getDisplayConfig();
    platformUtil = application.getPlatformUtil();
    gdataApi = application.getGDataApi();
    sharedPreferences = application.getPreferences();

    navigator = activity.getNavigationHandler();
    highlightsList = (PagedListView) rootView.findViewById(R.id.highlights);
    headerState = new EventDuplicateFilter();
  }

  @Override
  public void onCreate() {
    super.onCreate();
    feedAdapter = AdapterFactory.createEventAdapter(activity, gdataApi, thumbnailLoader,
        musicService, networkStatus, prefetcher, typefaceProvider);
    feedGrid = new SelectableItemBackgroundAdapter(activity, feedAdapter);
    // The top dimension is passed for both top and bottom padding, so each row gets the same space
    // above and below.
    feedGrid.setRowPadding(
        (int) resources.getDimension(R.dimen.row_padding_left),
        (int) resources.getDimension(R.dimen.row_padding_top),
        (int) resources.getDimension(R.dimen.row_padding_right),
        (int) resources.getDimension(R.dimen.row_padding_top));
    // feedGrid exists by now, so this call applies the column count instead of skipping it.
    updateColumns();

    highlightsList.setEmptyText(R.string.no_recent_activity_from_channels);
    feedLoader = new FeedListLoader(this, activity, highlightsList, feedGrid, gdataApi, errorHandler,
        true);
    // The loader is initialized before authorization starts, so it is ready when onAuthSuccess
    // hands it a request.
    feedLoader.initialize();

    userAuthorizer.authorize(this);
  }

  @Override
  public void onResume() {
    // Paired with the removal in onPause, so cache changes redraw the grid only while the layer is
    // resumed.
    prefetcher.addListener(this);
  }

  @Override
  public void onPause() {
    prefetcher.removeListener(this);
  }

  // AuthCallback
  @Override
  public void onAuthSuccess(UserAuth auth) {
    // Loads one request, the activity feed of the authorized user; if authorization fails or is
    // cancelled, the list is never loaded.
    feedLoader.load(new GDataRequest[] { gdataApi.getRequestFactory().createActivityFeedRequest(auth) });
  }

  @Override
  public void onAuthError(Exception error) {
    // not handled
  }

  @Override
  public void onAuthCancel() {
    // not handled
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    updateColumns();
    // Inflating the promo again picks up the layout for the new configuration; this does nothing
    // when the promo is disabled.
    showPromo();
  }

  /** Replaces the feed list with the promo view when the promo is enabled. */
  void showPromo() {
    if (!promoEnabled) {
      return;
    }
    // Removes the previous promo first, so repeated calls, such as one on each rotation, do not
    // stack promo views.
    if (promoView != null) {
      rootView.removeView(promoView);
    }
    promoView = inflater.inflate(R.layout.the_feed_promo, null);
    rootView.addView(promoView, new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

    TextView promoText = (TextView) promoView.findViewById(R.id.promo_text);
    promoText.setTypeface(typefaceProvider.getTypeface());
    promoView.setVisibility(View.VISIBLE);
    // The list is hidden, not removed, so the feed data stays in place behind the promo.
    highlightsList.setVisibility(View.GONE);
    promoView.findViewById(R.id.goto_channel_store).setOnClickListener(this);
  }

  private void updateColumns() {
    // The column count comes from a resource, so it can differ by configuration; before onCreate
    // feedGrid is null and the call has no effect.
    int width = activity.getResources().getInteger(R.integer.guide_content_num_columns);
    if (feedGrid != null) {
      feedGrid.setNumColumns(width);
    }
  }

  @Override
  public void onCacheChanged() {
    // Redraws with the cached data but does not reload the feed.
    feedAdapter.notifyDataSetChanged();
  }

  @Override
  public String getTitle() {
    return resources.getString(R.string.guide_the_feed);
  }

  @Override
  public void onClick(View v) {
    // In this class only the channel store button registers this listener, so every click is
    // handled as that action.
    listener.onGoToChannelStore();
  }
}
