/*
 * Shows search results for the query in the intent, either as a paged list of videos with a
 * time-filter spinner or as a paged list of channels, with a search-type spinner to switch between
 * them. onNewIntent cleans the query, picks the search type from "is:channel" or "is:video"
 * markers, records the query unless hidden, and resets the time filter. It then calls
 * showVideoResults or showChannelResults. Each of those sets which list and spinner are visible,
 * builds a fresh grid adapter and list controller, and loads one search request from the request
 * factory. Spinner and time-filter choices route back into the same two methods.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.SearchRecentSuggestions;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.ChannelListSpecs;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.adapter.AdapterFactory;
import com.norderex.flashback4dot0.app.adapter.LayoutItemAdapter;
import com.norderex.flashback4dot0.app.plusone.PlusOneSharable;
import com.norderex.flashback4dot0.app.honeycomb.ui.MenuHelperImpl;
import com.norderex.flashback4dot0.app.honeycomb.ui.MenuHelperImpl.SearchMode;
import com.norderex.flashback4dot0.app.honeycomb.ui.SelectableItemBackgroundAdapter;
import com.norderex.flashback4dot0.app.ui.ChannelListController;
import com.norderex.flashback4dot0.app.ui.FilterSelectionListener;
import com.norderex.flashback4dot0.app.ui.FilterSpinnerController;
import com.norderex.flashback4dot0.app.ui.ItemLayout;
import com.norderex.flashback4dot0.app.ui.DelegatingVideoListController;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.DisplayConfig;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.GDataRequestFactory;
import com.norderex.flashback4dot0.core.async.GDataRequestFactory.TimeFilter;
import com.norderex.flashback4dot0.core.async.RequestQueue;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.MusicService;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.ui.PagedListView;

/**
 * A screen that displays search results.
 */
public class ResultsActivity extends YouTubeActivity implements AdapterView.OnItemSelectedListener,
                                                       FilterSelectionListener {

    /**
     * These are assigned in injectApplication from the application object and then reused by every
     * rebuild of the result lists.
     */
    private Resources resources;
    private RequestQueue videoDataLoader;
    private GDataApi gdataApi;
    private GDataRequestFactory requestFactory;

    private PagedListView videoListView;

    private DelegatingVideoListController videoList;
    private ItemLayout videoGrid;

    private FilterSpinnerController timeFilterPicker;
    private Spinner timeFilterSpinner;

    /**
     * Holds the trimmed search text with every "is:channel" and "is:video" occurrence removed;
     * only onNewIntent assigns it.
     */
    private String query;
    /**
     * When true, the query is neither saved to recent suggestions nor written into the menu's
     * search field.
     */
    private boolean hideQuery;
    /**
     * onNewIntent sets it to ALL_TIME when the intent carries no filter, so it is non-null from
     * then on.
     */
    private TimeFilter timeFilter;

    private RequestQueue channelDataLoader;
    private PagedListView channelListView;
    private ChannelListController channelList;
    private ItemLayout channelGrid;
    private Spinner searchTypeSpinner;
    /**
     * Kept across intents: onNewIntent only overwrites it when a marker is present. A later intent
     * without a marker therefore reuses the type last shown. It is null only before the first
     * intent.
     */
    private SearchType searchType;

    /**
     * Serves as the focus target for hideKeyboard, so no input field keeps focus after a search is
     * shown.
     */
    private View dummyView;
    private InputMethodManager inputMethodManager;

    private ImageClient imageClient;
    private MusicService musicService;
    private ErrorHandler errorReporter;
    private DisplayConfig displayConfig;
    private PlusOneSharable plusOneSharable;
    private SharedPreferences preferences;

    private SearchRecentSuggestions recentSuggestions;

    /**
     * onNewIntent calls trim on this extra, so the query passed here must not be null.
     */
    public static Intent createIntent(Context context, String query) {
        return new Intent(context, ResultsActivity.class).putExtra("query", query);
    }

    /**
     * Caches application-wide services and the search and channel request queues before they are
     * used to build result lists.
     */
    @Override
    protected final void injectApplication(YouTubeApplication app) {
        super.injectApplication(app);
        this.resources = getResources();
        this.preferences = app.getPreferences();
        this.gdataApi = app.getGDataApi();
        this.requestFactory = gdataApi.getRequestFactory();

        this.imageClient = app.getImageClient();
        this.musicService = app.getMusicService();
        this.errorReporter = app.getErrorHandler();
        this.videoDataLoader = app.getGDataApi().getSearchQueue();
        this.channelDataLoader = app.getGDataApi().getChannelQueue();
        this.recentSuggestions = app.getRecentSuggestions();
        this.displayConfig = app.getDisplayConfig();
        this.plusOneSharable = app.getPlusOneSharable();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.results_activity);
        getMenuHelper().setSearchMode(SearchMode.CUSTOM);

        inputMethodManager =
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));

        timeFilterSpinner = (Spinner) findViewById(R.id.time_filter);
        videoListView = (PagedListView) findViewById(R.id.videos);
        channelListView = (PagedListView) findViewById(R.id.channels);
        dummyView = findViewById(R.id.dummy);
        searchTypeSpinner = (Spinner) findViewById(R.id.search_type);

        // Entries are added in enum declaration order. As a result, spinner position equals
        // SearchType ordinal, which both onItemSelected and the setSelection calls rely on.
        ArrayAdapter<String> searchAdapter = new ArrayAdapter<String>(this, R.layout.filter_item);
        for (SearchType type : SearchType.values()){
            searchAdapter.add(getString(type.nameRes));
        }
        searchTypeSpinner.setAdapter(searchAdapter);
        searchTypeSpinner.setOnItemSelectedListener(this);

        getMediaRouteHelper().setForceShow(getResources().getBoolean(
                R.bool.results_activity_media_route_in_overflow));
        // First launch goes through the same path as later search intents.
        onNewIntent(getIntent());
    }

    /**
     * Each call replaces the grid and controller with new ones and issues a new search request, so
     * it serves both for switching to videos and for reloading after a filter change.
     */
    private void showVideoResults(){
        searchType = SearchType.VIDEO;
        timeFilterSpinner.setVisibility(View.VISIBLE);
        // Keeps the type spinner in step when video mode was chosen by a query marker or a new
        // intent rather than by the spinner.
        searchTypeSpinner.setSelection(SearchType.VIDEO.ordinal());
        channelListView.setVisibility(View.GONE);
        videoListView.setVisibility(View.VISIBLE);

        // The picker is created once per intent, seeded with the current filter (ALL_TIME if none).
        // On later calls the filter is read back from the picker's current selection.
        if (timeFilterPicker == null) {
            // This only matters if the picker was cleared without onNewIntent setting a filter,
            // because onNewIntent already defaults to ALL_TIME.
            if (timeFilter == null) {
                timeFilter = TimeFilter.ALL_TIME;
            }
            timeFilterPicker = FilterSpinnerController.create(this, this,
                                                                               timeFilter, timeFilterSpinner, R.layout.filter_item);
        } else {
            timeFilter = (TimeFilter) timeFilterPicker.getSelectedValue();
        }

        // The adapter is built anew on each call, so no items from a previous query or filter
        // carry over.
        LayoutItemAdapter layoutItemAdapter = AdapterFactory.createPlusOneVideoAdapter(this, imageClient,
                                                                                       musicService, displayConfig, plusOneSharable);

        videoGrid = new SelectableItemBackgroundAdapter(this, layoutItemAdapter);
        videoGrid.setFirstRowTopPadding(resources.getDimensionPixelSize(
                R.dimen.detailed_video_item_first_row_top_padding));
        videoGrid.setRowPadding(
                resources.getDimensionPixelSize(R.dimen.row_padding_left),
                resources.getDimensionPixelSize(R.dimen.row_padding_top),
                resources.getDimensionPixelSize(R.dimen.row_padding_right),
                resources.getDimensionPixelSize(R.dimen.row_padding_top));
        // Applies the column count to the grid just built, and to the channel grid if it exists.
        updateGridColumns();

        videoList = new DelegatingVideoListController(this, videoListView, videoGrid, videoDataLoader,
                                             errorReporter, false, getNavigationHandler(),
                                             false, ChannelListSpecs.SEARCH_RESULTS, getAnalytics(), Analytics.VideoCategory.SearchResults);

        // Sends one request built from the current query and time filter, for example ("cats",
        // ALL_TIME).
        videoList.load(new GDataRequest[]{requestFactory.getVideoSearchRequest(query, timeFilter)});

        hideKeyboard();

    }
    /**
     * The time filter does not apply to channel search, so its spinner is hidden. timeFilter and
     * the picker are left as they were, so switching back to videos reuses the same filter.
     */
    private void showChannelResults(){
        timeFilterSpinner.setVisibility(View.GONE);
        searchTypeSpinner.setSelection(SearchType.CHANNEL.ordinal());
        channelListView.setVisibility(View.VISIBLE);
        videoListView.setVisibility(View.GONE);
        searchType = SearchType.CHANNEL;

        LayoutItemAdapter layoutItemAdapter = AdapterFactory
                .createChannelAdapter(this, gdataApi, imageClient);

        channelGrid = new SelectableItemBackgroundAdapter(this, layoutItemAdapter);
        channelGrid.setFirstRowTopPadding(resources.getDimensionPixelSize(
                R.dimen.detailed_video_item_first_row_top_padding));
        channelGrid.setRowPadding(
                resources.getDimensionPixelSize(R.dimen.row_padding_left),
                resources.getDimensionPixelSize(R.dimen.row_padding_top),
                resources.getDimensionPixelSize(R.dimen.row_padding_right),
                resources.getDimensionPixelSize(R.dimen.row_padding_top));

        updateGridColumns();

        // This controller reads from the channel queue, not the video search queue, so the two
        // result types load through separate request queues.
        channelList = new ChannelListController(this, channelListView, channelGrid, channelDataLoader, errorReporter,
                                                false, getNavigationHandler(), getAnalytics());
        channelList.load(new GDataRequest[]{requestFactory.getChannelSearchRequest(query)});
        hideKeyboard();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        hideKeyboard();
        // Throws NullPointerException if the intent has no "query" extra.
        query = intent.getStringExtra("query").trim();
        // Example: "cats is:channel" becomes "cats" with CHANNEL. For "a is:channel is:video",
        // both markers are removed, leaving "a", and VIDEO wins because it is checked second.
        if(query.contains("is:channel")){
            query = query.replace("is:channel","").trim();
            searchType = SearchType.CHANNEL;
        }
        if (query.contains("is:video")){
            query = query.replace("is:video","").trim();
            searchType = SearchType.VIDEO;
        }
        // Falls back to VIDEO only when no marker was found and no earlier type is remembered.
        searchType = searchType == null ? SearchType.VIDEO : searchType;

        // Defaults to false, so queries from intents without this extra are recorded and
        // displayed.
        hideQuery = intent.getBooleanExtra("hide_query", false);
        if (!hideQuery) {
            recentSuggestions.saveRecentQuery(query, null);
            getMenuHelper().setQuery(query, false);
        }
        // The filter may come from the intent, letting a caller open results already narrowed by
        // time.
        timeFilter = (TimeFilter) intent.getSerializableExtra("selected_time_filter");

        if (timeFilter == null) {
            timeFilter = TimeFilter.ALL_TIME;
        }
        // showVideoResults makes the picker again for this filter instead of reading the old one.
        timeFilterPicker = null;

        // After this point searchType is never null, so exactly one of these branches runs.
        if (searchType == SearchType.CHANNEL){
            showChannelResults();
        }else if (searchType == SearchType.VIDEO){
            showVideoResults();
        }
    }

    /**
     * Passes dummyView's window token, then moves focus to dummyView so the search field does not
     * reopen the keyboard.
     */
    private void hideKeyboard() {
        IBinder windowToken = dummyView.getWindowToken();
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
        dummyView.requestFocus();
    }

    /**
     * Writes the query back into the menu after super builds it, because a freshly built menu
     * would otherwise show an empty search field.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean handled = super.onCreateOptionsMenu(menu);
        MenuHelperImpl menuHelper = getMenuHelper();
        if (!hideQuery) {
            menuHelper.setQuery(query, false);
        }
        return handled;
    }

    /**
     * Called by the time-filter picker. The choice is logged to analytics, stored, and the video
     * list is reloaded; showVideoResults then reads the same value back from the picker.
     */
    @Override
    public final void onFilterSelected(Enum selectedValue) {
        // Time filter selected
        TimeFilter selectedTimeFilter = (TimeFilter) selectedValue;
        getAnalytics().trackEvent("TimeFilter", selectedTimeFilter.toString());
        timeFilter = selectedTimeFilter;
        showVideoResults();
    }


    /**
     * Dialog 1018 is the time-filter picker's dialog. The picker is created by showVideoResults,
     * so this id needs video results to have been shown for the current intent. Other ids give no
     * dialog.
     */
    @Override
    protected final Dialog createDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 1018:
                dialog = timeFilterPicker.getDialog();
                break;
            default:
                dialog = null;
                break;
        }

        return dialog;
    }

    @Override
    protected final String getScreenName() {
        return "yt_results";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateGridColumns();
    }
    /**
     * Column counts are read from resources, which can differ per configuration, so this runs
     * after each grid is built and again on configuration change. The null checks skip a grid that
     * has not been created yet.
     */
    private void updateGridColumns() {
        if (videoGrid != null) {
            videoGrid.setNumColumns(resources.getInteger(R.integer.guide_content_num_columns));
        }
        if (channelGrid != null) {
            channelGrid.setNumColumns(
                    resources.getInteger(R.integer.detailed_channel_item_num_columns));
        }

    }

    /**
     * Because the spinner was filled in enum order, position 0 maps to VIDEO and 1 to CHANNEL.
     * Either choice rebuilds and reloads its list.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (SearchType.VIDEO.ordinal() == position){
            showVideoResults();
        }else if (SearchType.CHANNEL.ordinal() == position){
            showChannelResults();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
