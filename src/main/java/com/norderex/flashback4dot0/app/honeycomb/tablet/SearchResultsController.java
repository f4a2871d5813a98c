/*
 * Runs the tablet search results screen. onViewCreated reads the query from the arguments, stores
 * it as a recent suggestion, builds the video list and puts a time filter spinner into the action
 * bar. trackView loads the results, and each change in the spinner reloads them through
 * SearchResultsFilterListener, both using the current query and the selected filter. The selected
 * filter is saved in onSaveState and read back when the view is recreated.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.ChannelListSpecs;
import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.adapter.VideoCardAdapter;
import com.norderex.flashback4dot0.app.ui.FilterSelectionListener;
import com.norderex.flashback4dot0.app.ui.FilterSpinnerController;
import com.norderex.flashback4dot0.app.ui.VideoListController;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.GDataRequestFactory;
import com.norderex.flashback4dot0.core.async.GDataRequestFactory.TimeFilter;
import com.norderex.flashback4dot0.core.async.RequestQueue;
import com.norderex.flashback4dot0.core.gdata.MusicService;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.ui.ListCallbacks;
import com.norderex.flashback4dot0.core.utils.Preconditions;

/**
 * A controller for the search results page.
 */
public final class SearchResultsController extends AbstractTabletController {
  /**
   * The query comes from the "query" argument. The time filter comes from the
   * spinner. The list is reloaded whenever the view is tracked or the filter changes.
   */
  private final MusicService musicService;
  /**
   * The search request queue from the GData API, which the video list uses to run the search
   * requests.
   */
  private final RequestQueue searchSource;
  private final ErrorHandler errorHandler;
  private VideoListController videoList;
  private final ImageClient imageClient;
  private final GDataRequestFactory requestFactory;
  /**
   * Set once in onViewCreated and used for every later load.
   */
  private String query;
  private ViewGroup actionBarView;
  private FilterSpinnerController filterController;

  public SearchResultsController(YouTubeApplication app, Activity activity,
      Navigator navigator, Bundle state) {
    super(app, activity, navigator, state, "yt_results");

    this.searchSource = app.getGDataApi().getSearchQueue();
    this.musicService = app.getMusicService();
    this.imageClient = app.getImageClient();
    this.requestFactory = app.getGDataApi().getRequestFactory();
    this.errorHandler = app.getErrorHandler();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.results_controller;
  }

  @Override
  protected void onViewCreated(View contentView, Bundle state) {
    super.onViewCreated(contentView, state);

    // The query argument must pass checkNotEmpty before use, and it is saved as a recent query
    // each time the view is created.
    query = Preconditions.checkNotEmpty(getArguments().getString("query"));
    app.getRecentSuggestions().saveRecentQuery(query, null);

    videoList = new VideoListController(activity, navigator,
        (ListCallbacks) contentView.findViewById(R.id.videos),
        VideoCardAdapter.createVideoAdapter(activity),
        searchSource, imageClient,
        musicService, app.getAnalytics(),
        Analytics.VideoCategory.SearchResults, ChannelListSpecs.SEARCH_RESULTS,
        errorHandler);

    activity.setTitle(R.string.title_search_results);
    FilterSelectionListener listener = new SearchResultsFilterListener(this);
    // Saved state wins over the arguments, and ALL_TIME is the default. On a fresh start with no
    // filter argument the filter is ALL_TIME; after recreation the value that onSaveState stored
    // is used as it is.
    TimeFilter timeFilter = TimeFilter.ALL_TIME;
    if (state != null) {
      timeFilter = (TimeFilter) state.getSerializable("selected_time_filter");
    } else {
      TimeFilter filter = (TimeFilter) getArguments().getSerializable("selected_time_filter");
      if (filter != null) timeFilter = filter;
    }
    actionBarView = (ViewGroup) activity.getLayoutInflater().inflate(
        R.layout.results_actionbar, null);
    Spinner spinner = (Spinner) actionBarView.findViewById(R.id.time_filter);
    filterController = FilterSpinnerController.create(
        activity, listener, timeFilter, spinner, R.layout.filter_item);

    ActionBar.LayoutParams params = new ActionBar.LayoutParams(
        Gravity.LEFT | Gravity.CENTER_VERTICAL);
    // Set after super.onViewCreated, so this custom view replaces the focus stealer that the base
    // class put in the action bar.
    getActionBar().setCustomView(actionBarView, params);
  }

  @Override
  protected void onSaveState(Bundle outState) {
    super.onSaveState(outState);
    // Stored under the same key that onViewCreated reads when state is present.
    outState.putSerializable("selected_time_filter", filterController.getSelectedValue());
  }

  @Override
  protected void trackView() {
    // The superclass runs first and sets the search mode and starts remote handling; then the
    // results load and the menu helper is given the query.
    super.trackView();

    filterController.getSelectedValue();
    loadVideos();

    menuHelper.setQuery(query, false);
  }

  @Override
  protected void onStop() {
    // Stops the video list before the superclass clears the query and stops remote handling.
    videoList.stop();

    super.onStop();
  }

  /**
   * Builds a single search request from the query and the spinner's current filter. Both trackView
   * and the filter listener call it, which is why it is package-private.
   */
  void loadVideos() {
    videoList.load(new GDataRequest[] {requestFactory.getVideoSearchRequest(query,
        (TimeFilter) filterController.getSelectedValue())});
  }
}
