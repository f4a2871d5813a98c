/*
 * Shows the signed-in user's watch history as a grid of videos, with a contextual menu holding one
 * remove item passed to the video adapter. Each onResume asks the user authorizer for credentials.
 * On success it stores them and loads one watch-history request into the list controller;
 * cancellation or an auth error finishes the screen. removeFromHistory deletes an entry using the
 * stored auth and hands the outcome to a callback created through MainThreadCallback. onStop stops
 * the list controller, so every return to the screen authorizes and loads again.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.ChannelListSpecs;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.adapter.AdapterFactory;
import com.norderex.flashback4dot0.app.adapter.UniqueItemAdapter;
import com.norderex.flashback4dot0.app.honeycomb.ui.SelectableItemBackgroundAdapter;
import com.norderex.flashback4dot0.app.ui.ContextualMenu;
import com.norderex.flashback4dot0.app.ui.ItemLayout;
import com.norderex.flashback4dot0.app.ui.DelegatingVideoListController;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.DisplayConfig;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.adapter.BaseListAdapter;
import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.async.RequestQueue;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.MusicService;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.ui.ListCallbacks;

public class WatchHistoryActivity extends YouTubeActivity implements AuthCallback {

    private Resources resources;
    private UserAuthorizer userAuthorizer;
    /**
     * Null until the first onAuthSuccess; removeFromHistory reads it to authenticate the delete.
     */
    UserAuth userAuth;
    private RequestQueue videoDataLoader;
    GDataApi gdataApi;

    private ImageClient imageClient;
    private MusicService musicService;
    ErrorHandler errorReporter;
    private DisplayConfig displayConfig;

    private ItemLayout videoGrid;
    private DelegatingVideoListController videoList;
    /**
     * Wraps the menu-enabled video adapter and is the data source behind videoGrid.
     */
    BaseListAdapter adapter;
    private ContextualMenu contextMenu;

    // Removes the video from the signed-in user's watch history.
    static void removeFromHistory(WatchHistoryActivity activity, Video video) {
        // Static, taking the activity explicitly. It uses the activity's gdataApi and stored
        // userAuth, so it is meant to run after authorization has succeeded. The video's editUri
        // identifies the entry to delete.
        MainThreadCallback callback = MainThreadCallback.create(activity,
                new RemoveFromHistoryCallback(activity, video));
        activity.gdataApi.deleteEntry(video.editUri, activity.userAuth, callback);
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, WatchHistoryActivity.class);
        // CLEAR_TOP brings an existing instance in the task to the front and removes activities
        // above it, rather than stacking a second history screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected final void injectApplication(YouTubeApplication app) {
        super.injectApplication(app);
        // Resources come from the application object, not from the activity.
        this.resources = app.getResources();

        this.userAuthorizer = app.getUserAuthorizer();
        this.gdataApi = app.getGDataApi();
        this.imageClient = app.getImageClient();
        this.musicService = app.getMusicService();
        this.errorReporter = app.getErrorHandler();
        this.displayConfig = app.getDisplayConfig();
        this.videoDataLoader = gdataApi.getHistoryQueue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.watch_history_activity);
        setTitleResource(R.string.channel_watch_history);

        // The id 1026 is the same one createDialog uses to return this menu's dialog.
        contextMenu = new ContextualMenu(this, 1026);
        // The returned item id is handed to the listener so it can tell when the remove item was
        // chosen.
        int removeFromHistoryButtonId = contextMenu.addItem(R.string.remove_from_history_button,
            R.drawable.ic_contextual_delete);
        contextMenu.setListener(new RemoveFromHistoryListener(this, removeFromHistoryButtonId));

        adapter = new UniqueItemAdapter(AdapterFactory
            .createMenuVideoAdapter(this, imageClient, musicService, displayConfig,
                contextMenu));

        videoGrid = new SelectableItemBackgroundAdapter(this, adapter);
        // getDimension returns a float and the cast truncates it, so 7.6 pixels becomes 7.
        videoGrid.setFirstRowTopPadding((int) resources.getDimension(
            R.dimen.detailed_video_item_first_row_top_padding));
        videoGrid.setRowPadding(
            (int) resources.getDimension(R.dimen.row_padding_left),
            (int) resources.getDimension(R.dimen.row_padding_top),
            (int) resources.getDimension(R.dimen.row_padding_right),
            (int) resources.getDimension(R.dimen.row_padding_top));
        updateGridColumns();
        // The list view is looked up by id and cast to ListCallbacks for the controller.
        videoList = new DelegatingVideoListController(this,
            (ListCallbacks) findViewById(R.id.watch_history), videoGrid,
            videoDataLoader, errorReporter, true, getNavigationHandler(), true,
            ChannelListSpecs.WATCH_HISTORY, getAnalytics(), Analytics.VideoCategory.WatchHistory);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the controller's current loading; onResume triggers a fresh load through
        // authorization.
        videoList.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Authorization runs on every resume, and loading happens only in onAuthSuccess, so each
        // return reloads the history.
        userAuthorizer.authorize(this, this);
    }

    @Override
    public final void onAuthSuccess(UserAuth userAuth) {
        // Stored before loading so removeFromHistory has credentials for any item the load shows.
        this.userAuth = userAuth;
        GDataRequest request = gdataApi.getRequestFactory().getWatchHistoryRequest(userAuth);
        videoList.load(new GDataRequest[]{request});
    }

    @Override
    public final void onAuthCancel() {
        finish();
    }

    @Override
    public final void onAuthError(Exception exception) {
        finish();
    }

    /**
     * Only id 1026, the contextual menu, produces a dialog; every other id gives null.
     */
    @Override
    protected final Dialog createDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 1026:
                dialog = contextMenu.createDialog();
                break;
            default:
                dialog = null;
                break;
        }

        return dialog;
    }

    @Override
    protected final String getScreenName() {
        return "yt_your_channel";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The contextual menu is told about the configuration change before the grid column count
        // is refreshed.
        contextMenu.onConfigurationChanged();
        updateGridColumns();
    }

    /**
     * Applies the column count for the current configuration; the null check skips a call made
     * before the grid exists.
     */
    private void updateGridColumns() {
        if (videoGrid != null) {
            videoGrid.setNumColumns(resources.getInteger(R.integer.guide_content_num_columns));
        }
    }
}
