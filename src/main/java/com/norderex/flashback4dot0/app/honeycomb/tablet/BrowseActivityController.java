/*
 * Drives the tablet browse screen: a sidebar of categories fetched from GData, and a content pane
 * that shows either a standard video feed, filtered by feed type and time, or a list of live
 * events filtered by live feed. onViewCreated builds the adapters, the three filter spinners and
 * both list controllers, then starts the category fetch, whose answer fills the sidebar in
 * onResult. trackView, spinner changes and sidebar clicks lead to refreshVideos, which swaps the
 * visible pane through setLiveMode and loads the matching request. The selected category and
 * filter values go through onSaveState and come back from the saved bundle in onViewCreated.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.ChannelListSpecs;
import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.adapter.VideoCardAdapter;
import com.norderex.flashback4dot0.app.honeycomb.ui.LiveEventAdapter;
import com.norderex.flashback4dot0.app.honeycomb.ui.LiveEventHandler;
import com.norderex.flashback4dot0.app.ui.FilterSpinnerController;
import com.norderex.flashback4dot0.app.ui.VideoListController;
import com.norderex.flashback4dot0.core.Analytics.VideoCategory;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.GDataRequestFactory;
import com.norderex.flashback4dot0.core.async.GDataRequestFactory.LiveFeed;
import com.norderex.flashback4dot0.core.async.GDataRequestFactory.StandardFeed;
import com.norderex.flashback4dot0.core.async.GDataRequestFactory.TimeFilter;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.converter.http.HttpConverter;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.MusicService;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.Category;
import com.norderex.flashback4dot0.core.model.LiveEvent;
import com.norderex.flashback4dot0.core.ui.ListCallbacks;
import com.norderex.flashback4dot0.core.utils.Util;

import java.util.List;
import java.util.Locale;

public final class BrowseActivityController extends AbstractTabletController implements
    AdapterView.OnItemClickListener, Callback {

  private final GDataApi gDataApi;
  private final ImageClient imageClient;
  private final MusicService musicService;
  private final ErrorHandler errorHandler;
  private final String countryCode;
  private final String region;
  /**
   * Read once from the account manager at construction; it decides whether onResult adds the Live
   * category to the sidebar.
   */
  private boolean liveEnabled;

  private View rootView;
  private ListView categoriesList;
  private ArrayAdapter categoriesAdapter;

  private FilterSpinnerController standardFeedFilter;
  private FilterSpinnerController timeFilter;
  /**
   * Package-private so that the static isShownInLiveFeed can read the current live filter.
   */
  FilterSpinnerController liveFeedFilter;
  /**
   * Null until it is restored from saved state or set by onResult, which falls back to the All
   * entry when the restored value is missing from the fetched list.
   */
  private Category selectedCategory;

  private LiveEventHandler liveEventHandler;
  private LiveEventAdapter liveEventAdapter;
  private VideoListController videoList;

  /**
   * Set only by onResult, so trackView fetches the categories again until a fetch has succeeded;
   * onError leaves it false.
   */
  private boolean categoriesLoaded = false;

  /**
   * Whether the event belongs in the live feed currently selected by the controller's filter.
   */
  static boolean isShownInLiveFeed(BrowseActivityController controller, LiveEvent event) {
    // A completed event passes the recently-broadcasted filter only if its video has a nonzero
    // duration; any feed value not named here lets every event through.
    switch ((LiveFeed) controller.liveFeedFilter.getSelectedValue()) {
      case LIVE_NOW:
        return event.isLiveNow();
      case UPCOMING:
        return event.isUpcoming();
      case RECENTLY_BROADCASTED:
        return event.status == LiveEvent.Status.COMPLETED && event.video.duration != 0;
      default:
        return true;
    }
  }

  public BrowseActivityController(YouTubeApplication app, Activity activity, Navigator host,
      Bundle savedInstanceState) {
    super(app, activity, host, null, "yt_browse");
    gDataApi = app.getGDataApi();
    imageClient = app.getImageClient();
    musicService = app.getMusicService();
    errorHandler = app.getErrorHandler();
    // Normalized once from the device locale and used for the category fetch, the All and Live
    // entries and the category conversion; region, by contrast, goes only into the standard feed
    // request.
    countryCode = Util.normalizeCountry(Locale.getDefault().getCountry());
    region = app.getRegion();
    liveEnabled = app.getAccountManager().isLiveEnabled();
  }

  @Override
  protected final int getLayoutId() {
    return R.layout.browse_controller;
  }

  @Override
  protected final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    rootView = view;

    categoriesList = (ListView) view.findViewById(R.id.categories);
    // Built on the application context; each row is a sidebar_item whose R.id.text shows the
    // Category's toString text, as ArrayAdapter does.
    categoriesAdapter = new ArrayAdapter<Category>(app, R.layout.sidebar_item, R.id.text);
    categoriesList.setAdapter(categoriesAdapter);
    categoriesList.setOnItemClickListener(this);

    // Each spinner gets its own listener bound to this controller.
    TimeFilterListener refreshOnTime = new TimeFilterListener(this);
    StandardFeedFilterListener refreshOnFeed = new StandardFeedFilterListener(this);
    LiveFeedFilterListener refreshOnLive = new LiveFeedFilterListener(this);

    // Defaults for a fresh start: top rated, this week, live now. With a saved bundle, every value
    // is replaced by its stored one, and a missing key gives null from getSerializable.
    StandardFeed selectedFeed = StandardFeed.TOP_RATED;
    TimeFilter selectedTime = TimeFilter.THIS_WEEK;
    LiveFeed selectedLiveFeed = LiveFeed.LIVE_NOW;
    if (savedInstanceState != null) {
      selectedFeed = (StandardFeed) savedInstanceState.getSerializable("selected_feed_filter");
      selectedTime = (TimeFilter) savedInstanceState.getSerializable("selected_time_filter");
      selectedLiveFeed = (LiveFeed) savedInstanceState.getSerializable("selected_live_filter");
      selectedCategory = (Category) savedInstanceState.getSerializable("selected_category");
    }

    Spinner timeSpinner = (Spinner) view.findViewById(R.id.time_filter);
    // Only the time spinner passes filter_item as its row layout; the other two use the create
    // overload without one.
    timeFilter = FilterSpinnerController.create(activity, refreshOnTime,
        selectedTime, timeSpinner, R.layout.filter_item);

    Spinner feedSpinner = (Spinner) view.findViewById(R.id.standard_feed_filter);
    standardFeedFilter = FilterSpinnerController.create(activity, refreshOnFeed,
        selectedFeed, feedSpinner);

    Spinner liveFeedSpinner = (Spinner) view.findViewById(R.id.live_feed_filter);
    liveFeedFilter = FilterSpinnerController.create(activity, refreshOnLive,
        selectedLiveFeed, liveFeedSpinner);

    // The standard-feed list; the R.id.videos view must implement ListCallbacks for this cast.
    videoList = new VideoListController(activity, navigator, (ListCallbacks) view
        .findViewById(R.id.videos), VideoCardAdapter.createAdapter(activity), 
        gDataApi.getFavoritesQueue(), imageClient, musicService, app.getAnalytics(), 
        VideoCategory.Browse, ChannelListSpecs.LIST_SPEC, errorHandler);

    liveEventAdapter = LiveEventAdapter.create(activity);
    // The live-event list, backed by liveEventAdapter so that refreshVideos and onStop can start
    // and stop its refreshing.
    liveEventHandler = new TabletLiveEventHandler(this, activity, navigator, 
        (ListCallbacks) view.findViewById(R.id.live_events), liveEventAdapter, gDataApi, 
        errorHandler, imageClient, app.getAnalytics(), VideoCategory.Browse, ChannelListSpecs.LIST_SPEC);

    // The answer comes back through MainThreadCallback, so onResult and onError run on the main
    // thread and can touch the views.
    loadCategories();
  }

  @Override
  protected final void onSaveState(Bundle outState) {
    super.onSaveState(outState);
    // These keys must match the ones read back in onViewCreated.
    outState.putSerializable("selected_feed_filter", standardFeedFilter.getSelectedValue());
    outState.putSerializable("selected_time_filter", timeFilter.getSelectedValue());
    outState.putSerializable("selected_category", selectedCategory);
    outState.putSerializable("selected_live_filter", liveFeedFilter.getSelectedValue());
  }

  @Override
  protected final void trackView() {
    super.trackView();
    // The pane is refreshed even while categories are still loading; selectedCategory is then null
    // unless restored, and refreshVideos loads the standard feed with no category term.
    if (!categoriesLoaded) {
      loadCategories();
    }
    refreshVideos();
  }

  @Override
  protected final void onStop() {
    // Stops both lists, including the live refreshing started in refreshVideos.
    videoList.stop();
    liveEventAdapter.stopRefreshing();
    super.onStop();
  }

  @Override
  protected final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // This screen drops the upload item from the menu it inherits.
    menu.removeItem(R.id.menu_upload);
  }

  private void loadCategories() {
    // The language is normalized from the device locale on each fetch and paired with the country
    // code taken at construction.
    String language = Util.normalizeLanguage(Locale.getDefault().getLanguage());
    gDataApi.fetchCategories(language, countryCode, MainThreadCallback.create(activity, this));
  }

  /* friendly */ final void refreshVideos() {
    GDataRequestFactory requestFactory = gDataApi.getRequestFactory();
    // Live mode requires a category whose isLive is true. Any other case, including no category,
    // stops the live refreshing and loads the standard feed; a null category passes a null term.
    if (selectedCategory != null && selectedCategory.isLive()) {
      setLiveMode(true);
      liveEventHandler.load(requestFactory
          .liveFeedRequest((LiveFeed) liveFeedFilter.getSelectedValue()));
      liveEventAdapter.startRefreshing();
    } else {
      setLiveMode(false);
      liveEventAdapter.stopRefreshing();
      String category = selectedCategory != null ? selectedCategory.term : null;
      GDataRequest request = requestFactory.standardFeedRequest(
          (StandardFeed) standardFeedFilter.getSelectedValue(), category, region,
          (TimeFilter) timeFilter.getSelectedValue());
      videoList.load(request);
    }
  }

  /**
   * The panes switch with GONE. In live mode the standard filters become INVISIBLE rather than
   * GONE, so they still take up layout space, while in standard mode the live filter is GONE.
   */
  private void setLiveMode(boolean showLive) {
    if (showLive) {
      rootView.findViewById(R.id.live_events).setVisibility(View.VISIBLE);
      rootView.findViewById(R.id.live_feed_filter).setVisibility(View.VISIBLE);
      rootView.findViewById(R.id.videos).setVisibility(View.GONE);
      rootView.findViewById(R.id.time_filter).setVisibility(View.INVISIBLE);
      rootView.findViewById(R.id.standard_feed_filter).setVisibility(View.INVISIBLE);
    } else {
      rootView.findViewById(R.id.live_events).setVisibility(View.GONE);
      rootView.findViewById(R.id.live_feed_filter).setVisibility(View.GONE);
      rootView.findViewById(R.id.videos).setVisibility(View.VISIBLE);
      rootView.findViewById(R.id.time_filter).setVisibility(View.VISIBLE);
      rootView.findViewById(R.id.standard_feed_filter).setVisibility(View.VISIBLE);
    }
  }

  @Override
  public final void onError(Object request, Exception exception) {
    // A failure is only logged; categoriesLoaded stays false, so the next trackView fetches again.
    L.error("Categories request failed", exception);
  }

  @Override
  public final void onResult(Object request, Object result) {
    List list = (List) result;
    // Change notices are held back so the list redraws once, at notifyDataSetChanged. The list is
    // refilled, not appended to: a fetch from trackView may answer after the one from
    // onViewCreated. Order: All at position 0, then Live if enabled, then the fetched categories.
    categoriesAdapter.setNotifyOnChange(false);
    categoriesAdapter.clear();
    categoriesAdapter.add(Category.createAllCategory(activity.getResources(), countryCode));
    if (liveEnabled) {
      categoriesAdapter.add(Category.createLiveCategory(activity.getResources(), countryCode));
    }
    // The raw list is converted with the same country code used for the fetch.
    List<Category> categories = (List<Category>) HttpConverter.convertCategories(list, countryCode);
    for (Category category : categories) {
      categoriesAdapter.add(category);
    }
    categoriesAdapter.notifyDataSetChanged();

    // ArrayAdapter.getPosition looks the item up with equals, through the list's indexOf.
    if (selectedCategory != null) {
      int position = categoriesAdapter.getPosition(selectedCategory);
      if (position != -1) {
        categoriesList.setItemChecked(position, true);
      } else {
        // The category selection does not exist in this locale
        selectedCategory = null;
      }
    }
    // Position 0 always holds the All entry, added first above. For example, a restored category
    // that this locale lacks is set to null above and replaced by All here. onResult doesn't
    // reload the pane, so the fallback takes effect at the next refreshVideos.
    if (selectedCategory == null) {
      selectedCategory = (Category) categoriesAdapter.getItem(0);
      categoriesList.setItemChecked(0 /* position */, true);
    }

    categoriesLoaded = true;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Compared by reference, so clicking the row that is already selected does nothing.
    Category newCategory = (Category) categoriesAdapter.getItem(position);
    if (selectedCategory != newCategory) {
      selectedCategory = newCategory;
      categoriesList.setItemChecked(categoriesAdapter.getPosition(selectedCategory), true);
      refreshVideos();
    }
  }
}
