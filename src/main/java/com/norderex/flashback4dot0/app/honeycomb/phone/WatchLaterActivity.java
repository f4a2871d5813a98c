/*
 * Lists the signed-in user's watch-later videos in a grid. The base onCreate calls
 * injectApplication, which collects the services, before this onCreate builds the contextual menu,
 * adapter, grid layout and list controller. Each onResume asks the authorizer for an account;
 * onAuthSuccess stores it and loads the watch-later request, while a cancel or error closes the
 * screen. Changes in the prefetch cache redraw the adapter, and removeVideo deletes an entry using
 * the stored auth.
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
import com.norderex.flashback4dot0.app.adapter.LayoutItemAdapter;
import com.norderex.flashback4dot0.app.honeycomb.ui.SelectableItemBackgroundAdapter;
import com.norderex.flashback4dot0.app.prefetch.CacheListener;
import com.norderex.flashback4dot0.app.prefetch.PrefetchCache;
import com.norderex.flashback4dot0.app.ui.ContextualMenu;
import com.norderex.flashback4dot0.app.ui.ItemLayout;
import com.norderex.flashback4dot0.app.ui.DelegatingVideoListController;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.DisplayConfig;
import com.norderex.flashback4dot0.core.ErrorHandler;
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

public class WatchLaterActivity extends YouTubeActivity implements CacheListener, AuthCallback {
	private Resources resources;

	/**
	 * Package-private so that the static removeVideo can reach it.
	 */
	GDataApi videoService;

	private ImageClient imageClient;
	private UserAuthorizer authorizer;
	private RequestQueue feedLoader;
	private DelegatingVideoListController videoList;
	private MusicService musicService;

	private DisplayConfig displayConfig;

	/** The prefetch cache for the adapter. */
	private PrefetchCache prefetcher;

	/** The UserAuth for the current user. */
	UserAuth auth;

	ErrorHandler errorHandler;

	/** The adapter. */
	LayoutItemAdapter adapter;

	/** Contextual menu helper */
	private ContextualMenu contextualMenu;

	/** Deletes the entry of the video with the current user's auth. */
	static void removeVideo(WatchLaterActivity activity, Video video) {
		// Needs auth from onAuthSuccess, which is null before the first success; the delete
		// targets the video's edit URI, and RemoveFromWatchLaterCallback receives the outcome.
		MainThreadCallback callback = MainThreadCallback.create(activity,
				new RemoveFromWatchLaterCallback(activity, video));
		activity.videoService.deleteEntry(video.editUri, activity.auth, callback);
	}

	@Override
	protected final void injectApplication(YouTubeApplication application) {
		super.injectApplication(application);

		resources = getResources();
		authorizer = application.getUserAuthorizer();
		videoService = application.getGDataApi();
		imageClient = application.getImageClient();
		musicService = application.getMusicService();
		prefetcher = application.getPrefetchCache();
		errorHandler = application.getErrorHandler();
		displayConfig = application.getDisplayConfig();
		// Taken from the API object assigned just above, so videoService must be set first.
		feedLoader = videoService.getCategoryQueue();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs injectApplication, so every service field used below is set once
		// this line returns; code moved above it would see nulls.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.watch_later_activity);
		setTitleResource(R.string.channel_watch_later);

		// 1022 is given to the menu and must match the case in createDialog, which builds this
		// menu's dialog for that id.
		contextualMenu = new ContextualMenu(this, 1022);
		// addItem returns the id of the remove entry, which the listener needs in order to
		// recognise it.
		final int removeItem = contextualMenu.addItem(R.string.remove_watch_later_button,
				R.drawable.ic_contextual_delete);
		contextualMenu.setListener(new WatchLaterMenuListener(this, removeItem));

		// The list view in the layout also acts as the ListCallbacks the controller reports to;
		// the cast fails if that view does not implement it.
		ListCallbacks callbacks = (ListCallbacks) findViewById(R.id.watch_later);
		adapter = AdapterFactory.createPrefetchedMenuVideoAdapter(this, imageClient,
				musicService, prefetcher, displayConfig, contextualMenu);
		gridLayout = new SelectableItemBackgroundAdapter(this, adapter);
		gridLayout.setFirstRowTopPadding((int) resources.getDimension(R.dimen.detailed_video_item_first_row_top_padding));
		gridLayout.setRowPadding(
				(int) resources.getDimension(R.dimen.row_padding_left),
				(int) resources.getDimension(R.dimen.row_padding_top),
				(int) resources.getDimension(R.dimen.row_padding_right),
				(int) resources.getDimension(R.dimen.row_padding_top));

		// Called after gridLayout exists; the null check inside updateColumns covers any call made
		// earlier.
		updateColumns();

		videoList = new DelegatingVideoListController(this, callbacks, gridLayout, feedLoader, errorHandler,
				true, getNavigationHandler(), true, ChannelListSpecs.WATCH_LATER, getAnalytics(),
				Analytics.VideoCategory.WatchLater);

		// Paired with removeListener in onDestroy.
		prefetcher.addListener(this);
	}

	@Override
	protected void onDestroy() {
		prefetcher.removeListener(this);
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		videoList.stop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the list reloads each time the screen returns to the
		// foreground, as long as auth succeeds.
		authorizer.authorize(this, this);
	}

	@Override
	public final void onAuthSuccess(UserAuth userAuth) {
		auth = userAuth;
		// A single request for the current user's watch-later feed, built from the auth just
		// stored.
		videoList.load(new GDataRequest[]{videoService.getRequestFactory().getWatchLaterRequest(auth)});
	}

	@Override
	public final void onAuthCancel() {
		// The list cannot load without an account, so the screen closes.
		finish();
	}

	@Override
	public final void onAuthError(Exception e) {
		finish();
	}

	@Override
	protected final Dialog createDialog(int id) {
		Dialog dialog = null;
		// Only 1022 is handled; the base class sends ids without arguments here, and null means no
		// dialog.
		switch (id) {
		case 1022:
			dialog = contextualMenu.createDialog();
			break;
		}
		return dialog;
	}

	@Override
	protected final String getScreenName() {
		return "yt_your_channel";
	}

	@Override
	public final void onCacheChanged() {
		// Redraws the rows so that newly prefetched data appears.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateColumns();
	}

	private void updateColumns() {
		if (gridLayout != null) {
			// The column count comes from a resource and can differ per configuration, which is
			// why onConfigurationChanged reads it again.
			gridLayout.setNumColumns(resources.getInteger(R.integer.guide_content_num_columns));
		}
	}

	/** The grid layout of the list. */
	private ItemLayout gridLayout;

	public static Intent newIntent(Context context) {
		// If this activity is already in the task, the activities above it are closed instead of a
		// second copy being stacked on top.
		return new Intent(context, WatchLaterActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}
}
