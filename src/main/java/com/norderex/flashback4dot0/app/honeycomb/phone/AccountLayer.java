/*
 * Shows the signed-in account as a layer: the email, the profile's name, subscriber and view
 * counts and avatar, plus five stack buttons for uploads, favorites, watch history, playlists and
 * watch later. onActivate inflates the views and then asks the authorizer for an account.
 * onAuthSuccess fills the email and starts one profile fetch and five feed fetches, whose
 * callbacks fill the views. The last auth is kept in currentAuth, so onConfigurationChanged can
 * inflate a fresh layout and replay onAuthSuccess into the new views. Clicks are matched against
 * the buttons by identity in onClick and forwarded to the activity's navigator.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.ui.StackButton;
import com.norderex.flashback4dot0.app.ui.StackButtonFeedCallback;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.UserProfile;
import com.norderex.flashback4dot0.core.utils.Util;

/**
 * The service fields stay null until injectServices runs, and every view field stays null until
 * inflateLayer runs, so onAuthSuccess and bindProfile need both to have happened first.
 */
public final class AccountLayer extends TouchInterceptingLayer implements
		View.OnClickListener, AuthCallback {

	/** YouTube API service.. */
	GDataApi videoService;

	/** Loads the avatar and the stack buttons' thumbnails. */
	ImageClient imageClient;

	/** The UserAuthorizer used to auth the user. */
	private UserAuthorizer authorizer;

	/** The last auth the layer was filled with. */
	private UserAuth currentAuth;

	// UI
	private View layerView;
	/**
	 * Reassigned on every inflateLayer call, so these always point at the views now in the
	 * container; onClick relies on that for its identity checks.
	 */
	private StackButton uploadsButton;
	private StackButton favoritesButton;
	StackButton playlistsButton;
	private StackButton watchLaterButton;
	private StackButton historyButton;
	TextView usernameView;
	private TextView emailView;
	TextView subscribersView;
	TextView viewsView;
	ImageView avatarView;

	ErrorHandler errorHandler;

	/** Shows the profile's name, counts and avatar. */
	static void bindProfile(AccountLayer layer, UserProfile profile) {
		// Static helper that takes the layer explicitly and writes to its views, so it must run on
		// the UI thread.
		layer.usernameView.setText(profile.displayUsername);
		// %1$,d adds the default locale's grouping separator, so 1234567 shows as 1,234,567 in an
		// English locale; subscribers is an int here, while views on the next line is a long.
		layer.subscribersView.setText(String.format("%1$,d", Integer.valueOf(profile.subscribersCount)));
		layer.viewsView.setText(String.format("%1$,d", Long.valueOf(profile.uploadViewsCount)));
		// Without a thumbnail URI no image load starts and the placeholder is shown at once.
		if (profile.thumbnailUri != null) {
			layer.imageClient.loadAvatar(profile.thumbnailUri,
					MainThreadCallback.create(layer.activity, new AvatarCallback(layer)));
		} else {
			layer.showMissingAvatar();
		}
	}

	/**
	 * Creates a new AccountLayer.
	 */
	public AccountLayer(YouTubeActivity activity) {
		super(activity);
	}

	@Override
	public final void injectServices() {
		// The layer only looks the services up from the application, so this must run before
		// onActivate or onAuthSuccess use them.
		YouTubeApplication application = (YouTubeApplication) activity
				.getApplication();
		authorizer = application.getUserAuthorizer();
		videoService = application.getGDataApi();
		imageClient = application.getImageClient();
		errorHandler = application.getErrorHandler();
	}

	@Override
	public final void onConfigurationChanged(Configuration configuration) {
		// Rebuilding the layout, which may switch between the two layout files, drops the data
		// already shown; replaying the stored auth re-issues every fetch into the new views.
		// Before the first successful auth, currentAuth is null and the layer stays empty.
		inflateLayer();
		if (currentAuth != null)
			onAuthSuccess(currentAuth);
	}

	private void inflateLayer() {
		ViewGroup container = (ViewGroup) getView();
		// Removing the previous layout first keeps repeated calls, from onActivate and from each
		// configuration change, from stacking two layouts in the container.
		if (layerView != null)
			container.removeView(layerView);

		// The same check picks the s2_ layout here and the s2 text colours below, and it also
		// locks activities to landscape in YouTubeActivity.onCreate.
		if (Util.useLandscapeLayout()) {
			layerView = LayoutInflater.from(activity).inflate(
					R.layout.s2_account_layer, null);
		} else {
			layerView = LayoutInflater.from(activity).inflate(
					R.layout.account_layer, null);
		}
		container.addView(layerView);

		// All five buttons are set up the same way; each id must exist in both layout files, or
		// findViewById returns null and the next call throws.
		uploadsButton = (StackButton) layerView
				.findViewById(R.id.uploads_button);
		uploadsButton.setText(activity.getString(R.string.channel_uploads));
		uploadsButton.setOnClickListener(this);

		favoritesButton = (StackButton) layerView
				.findViewById(R.id.favorites_button);
		favoritesButton.setText(activity.getString(R.string.channel_favorites));
		favoritesButton.setOnClickListener(this);

		historyButton = (StackButton) layerView
				.findViewById(R.id.watch_history_button);
		historyButton.setText(activity.getString(R.string.channel_watch_history));
		historyButton.setOnClickListener(this);

		playlistsButton = (StackButton) layerView
				.findViewById(R.id.playlists_button);
		playlistsButton.setText(activity.getString(R.string.channel_playlists));
		playlistsButton.setOnClickListener(this);

		watchLaterButton = (StackButton) layerView
				.findViewById(R.id.watch_later_button);
		watchLaterButton.setText(activity.getString(R.string.channel_watch_later));
		watchLaterButton.setOnClickListener(this);

		// Only the landscape layout overrides the button text colours.
		if (Util.useLandscapeLayout()) {
			final ColorStateList colorList = activity.getResources()
					.getColorStateList(R.color.s2_primary_text);
			uploadsButton.setTextColor(colorList);
			favoritesButton.setTextColor(colorList);
			historyButton.setTextColor(colorList);
			playlistsButton.setTextColor(colorList);
			watchLaterButton.setTextColor(colorList);
		}

		usernameView = (TextView) layerView.findViewById(R.id.username);
		emailView = (TextView) layerView.findViewById(R.id.email);
		subscribersView = (TextView) layerView.findViewById(R.id.subscribers);
		viewsView = (TextView) layerView.findViewById(R.id.views);
		avatarView = (ImageView) layerView.findViewById(R.id.avatar);

		uploadsButton.setThumbnail(R.drawable.ic_stack_uploads);
		favoritesButton.setThumbnail(R.drawable.ic_stack_favorites);
		historyButton.setThumbnail(R.drawable.ic_stack_history);
		playlistsButton.setThumbnail(R.drawable.ic_stack_playlists);
		watchLaterButton.setThumbnail(R.drawable.ic_stack_watchlater);
	}

	@Override
	public final void onActivate() {
		// Inflating must come before authorize, because onAuthSuccess writes to emailView and the
		// buttons, which have to exist by then.
		inflateLayer();
		authorizer.authorize(this);
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu) {
		activity.getMenuInflater().inflate(R.menu.account_layer_menu, menu);
	}

	/**
	 * Updates content using the provided account information.
	 */
	@Override
	public final void onAuthSuccess(UserAuth auth) {
		// Stored before any fetch so that a later configuration change can replay this auth.
		currentAuth = auth;

		emailView.setText(auth.account);
		// The profile callback is wrapped with MainThreadCallback and the activity, while each
		// feed callback gets the activity directly and is tied to the one button it was built
		// with.
		videoService.fetchUserProfile(auth,
				MainThreadCallback.create(activity, new ProfileCallback(this)));

		videoService.fetchUploads(auth, 1,
				new StackButtonFeedCallback(activity, imageClient,
						uploadsButton));

		videoService.fetchWatchHistory(auth, 1,
				new StackButtonFeedCallback(activity, imageClient, historyButton));

		videoService.fetchFavorites(auth, 1,
				new StackButtonFeedCallback(activity, imageClient, favoritesButton));

		videoService.fetchWatchLater(auth, 1, new StackButtonFeedCallback(
				activity, imageClient, watchLaterButton));

		videoService.fetchPlaylists(auth, 1,
				new PlaylistLoadCallback(this));
	}

	/**
	 * The placeholder that bindProfile uses when a profile has no thumbnail URI.
	 */
	final void showMissingAvatar() {
		avatarView.setImageResource(R.drawable.missing_avatar);
	}

	/**
	 * currentAuth is left unchanged, so a configuration change after a cancel still replays the
	 * last successful auth, if there is one.
	 */
	@Override
	public final void onAuthCancel() {
		/* Do nothing. */
	}

	@Override
	public final void onAuthError(Exception e) {
		/* Do nothing. */
	}

	@Override
	public final void onClick(View view) {
		// Compared by reference against the current buttons; any other view, including a button
		// from a layout already removed, matches nothing and is ignored.
		if (view == uploadsButton) {
			activity.getNavigationHandler().goToMyUploads();
		} else if (view == favoritesButton) {
			activity.getNavigationHandler().goToMyFavorites();
		} else if (view == watchLaterButton) {
			activity.getNavigationHandler().goToWatchLater();
		} else if (view == historyButton) {
			activity.getNavigationHandler().goToWatchHistory();
		} else if (view == playlistsButton) {
			activity.getNavigationHandler().goToMyPlaylists();
		}
	}
}
