/*
 * Base activity for the app's screens. onCreate locks landscape where the landscape layout is used
 * and sets up the action bar. It then calls the injectApplication hook and builds the navigator,
 * menu helper, feedback dialog builder, remote key handler and media route controller, which
 * subclasses reach through getters. Between onStart and onStop it listens to the remote control
 * manager and passes any connected remote to the key handler, which sees key presses before the
 * framework does. onCreateDialog handles the shared dialog ids and hands the rest to the
 * createDialog hook.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.honeycomb.ui.MenuHelperImpl;
import com.norderex.flashback4dot0.app.remote.RemoteControl;
import com.norderex.flashback4dot0.app.remote.RemoteListener;
import com.norderex.flashback4dot0.app.remote.RemoteControlManager;
import com.norderex.flashback4dot0.app.ui.FeedbackDialogBuilder;
import com.norderex.flashback4dot0.app.ui.RemoteKeyHandler;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.async.AuthUiListener;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.utils.HelpUtils;
import com.norderex.flashback4dot0.core.utils.Util;

/**
 * The base Activity for YouTube-specific activities. It holds instances of the
 * application services that the activities need, reports the screen to
 * analytics and shares the options menu between activities.
 */
public abstract class YouTubeActivity extends FragmentActivity implements
		RemoteListener, AuthUiListener {

	/** Shared preferences for the device. */
	private SharedPreferences preferences;
	private UserAuthorizer authorizer;
	private RemoteControlManager remoteManager;

	private ActionBar actionBar;
	/** Indicates whether this activity is actively in use. */
	private boolean active;

	private MenuHelperImpl menuHelper;
	private Analytics analytics;
	private Navigator navigationHandler;
	private YouTubeApplication application;
	private FeedbackDialogBuilder dialogFactory;

	private RemoteKeyHandler remoteHandler;
	private MediaRouteMenuController mediaRouteHelper;

	/**
	 * Called during onCreate to build the menu helper, so subclasses must answer from constants or
	 * from state that exists before their own onCreate body runs.
	 */
	protected abstract String getScreenName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Lock the orientation to landscape on these devices.
		if (Util.useLandscapeLayout()) {
			// Requested before super.onCreate, ahead of any layout work.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onCreate(savedInstanceState);

		// Typed keys that nothing else handles start a local search.
		setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);

		// Hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		active = true;

		actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		// setDisplayOptions(options, mask) changes only the bits in the mask; when showsHomeButton
		// returns false, which is the default, the up indicator is turned on.
		if (!showsHomeButton()) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
		}

		application = (YouTubeApplication) getApplication();
		analytics = application.getAnalytics();
		// The subclass hook runs here with analytics and application already set, but the
		// navigator, menu helper, remote handler and authorizer are still null, so
		// getNavigationHandler and getMenuHelper return null during injection.
		injectApplication(application);

		preferences = application.getPreferences();
		navigationHandler = new ActivityNavigator(this);
		menuHelper = new MenuHelperImpl(this, navigationHandler, getScreenName());
		dialogFactory = new FeedbackDialogBuilder(this);

		remoteHandler = new RemoteKeyHandler(this, analytics,
				application.getAccountManager().getPreferences());
		authorizer = application.getUserAuthorizer();
		// Registered here and removed in onDestroy.
		authorizer.addListener(this);
		remoteManager = application.getRemoteControlManager();

		mediaRouteHelper = new MediaRouteMenuController(this);
		// The media route controller follows menu events through the menu helper and hides its
		// icon while search is expanded when the resource flag is set.
		mediaRouteHelper.setHideWhenSearchExpanded(getResources().getBoolean(R.bool.hide_media_route_icon_when_search_expanded));
		menuHelper.addListener(mediaRouteHelper);
	}

	@Override
	protected void onDestroy() {
		authorizer.removeListener(this);
		mediaRouteHelper.release();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Clears any typed search query when the activity leaves the foreground.
		if (active) {
			menuHelper.clearQuery();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Analytics receive the runtime class's simple name, so each subclass is tracked under its
		// own name, separate from getScreenName.
		analytics.trackPage(getClass().getSimpleName());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Picks up a remote that is already connected; later changes arrive through
		// setRemoteControl. Started here and stopped in onStop.
		remoteManager.start();
		remoteManager.addListener(this);
		RemoteControl remote = remoteManager.getRemoteControl();
		if (remote != null) {
			remoteHandler.setRemoteControl(remote);
		}
	}

	@Override
	protected void onStop() {
		// Undoes onStart, so the listener registration lasts only while the activity is started.
		remoteManager.stop();
		remoteManager.removeListener(this);
		super.onStop();
	}

	/**
	 * Sets the string resource to be the title for the activity.
	 */
	protected final void setTitleResource(int stringResourceId) {
		// Sets both the mask and the value for the title, turning the title back on if hideTitle
		// turned it off.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE, ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setTitle(stringResourceId);
	}

	/**
	 * Sets a raw string to be the title for the activity.
	 */
	protected final void setTitleText(String title) {
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE, ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setTitle(title);
	}

	/**
	 * Hides the title.
	 */
	protected final void hideTitle() {
		// Options of 0 with the title mask clear only the title bit and leave the other display
		// options alone.
		actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);
	}

	protected boolean showsHomeButton() {
		return false;
	}

	@Override
	public final void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	@Override
	public final void setContentView(View view) {
		super.setContentView(view);
	}

	@Override
	public final void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
	}

	/**
	 * Called during {@link #onCreate(Bundle)} to allow subclasses to override
	 * this method to inject dependencies using application services.
	 * 
	 * @param application same as calling getApplication()
	 */
	protected void injectApplication(YouTubeApplication application) {
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Builds the shared menu, then lets the media route controller attach to it; returning
		// true makes the menu show.
		super.onCreateOptionsMenu(menu);
		menuHelper.onCreateOptionsMenu(menu);
		mediaRouteHelper.attachMenu(menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		final boolean retVal = super.onPrepareOptionsMenu(menu);
		mediaRouteHelper.refresh();
		return retVal;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean retVal;
		// The action bar's home or up item always goes to the home screen; everything else is left
		// to the menu helper.
		if (item.getItemId() == android.R.id.home) {
			navigationHandler.goToHome();
			retVal = true;
		} else
			retVal = menuHelper.onOptionsItemSelected(item);
		return retVal;
	}

	@Override
	public boolean onSearchRequested() {
		// Expands the in-bar search instead of the system search dialog; returning true marks the
		// request as handled.
		menuHelper.expandSearch(true);
		return true;
	}

	protected final Navigator getNavigationHandler() {
		return navigationHandler;
	}

	protected final MenuHelperImpl getMenuHelper() {
		return menuHelper;
	}

	@Override
	@Deprecated
	protected final Dialog onCreateDialog(int id) {
		// Routed to the two-argument form with null args, so these calls take the createDialog
		// path for ids other than 1009.
		return onCreateDialog(id, null);
	}

	@Override
	protected final Dialog onCreateDialog(int id, Bundle args) {

		// No dialog is built for an activity that is finishing.
		if (isFinishing())
			return null;

		Dialog dialog = null;
		// For example, 1009 always gives the feedback dialog. 1003 with args gives the sign-in
		// prompt, but with null args it goes to createDialog. Any other id with args yields null,
		// and without args it goes to createDialog, such as WatchLaterActivity's 1022.
		switch (id) {
		case 1009:
			dialog = dialogFactory.build();
			break;
		default:
			if (args != null) {
				switch (id) {
				case 1003:
					dialog = application.getSignInPrompter().createDialog(this, args);
					break;
				}
			} else {
				dialog = createDialog(id);
			}
			break;
		}
		return dialog;
	}

	/**
	 * Called for dialogs that are shown without arguments; subclasses override
	 * it to create their own dialogs.
	 */
	protected Dialog createDialog(int id) {
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The authorizer sees the result first; only when it reports the result is not its own do
		// the help utilities get it.
		if (!application.getUserAuthorizer().handleActivityResult(this, requestCode,
				resultCode, data)) {
			HelpUtils.handleActivityResult(this, requestCode, resultCode, data);
		}
	}

	public final Analytics getAnalytics() {
		return analytics;
	}

	@Override
	public void onAuthorized(Activity activity, UserAuth auth) {
	}

	@Override
	public void onDismissed() {
		// Dismissing the auth UI closes the activity.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The remote handler sees each key first; a true result consumes the key, otherwise the
		// framework's default handling runs. onKeyUp follows the same rule.
		return remoteHandler.handleKeyDown(keyCode) ? true : super
				.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return remoteHandler.handleKeyUp(keyCode) ? true : super
				.onKeyUp(keyCode, event);
	}

	protected final RemoteKeyHandler getRemoteHandler() {
		return remoteHandler;
	}

	/**
	 * Gets the media route helper for this activity.
	 */
	protected final MediaRouteMenuController getMediaRouteHelper() {
		return mediaRouteHelper;
	}

	/**
	 * Passes the new remote control to the key handler, or clears it when
	 * there is none.
	 */
	@Override
	public void setRemoteControl(RemoteControl device) {
		// A null device clears the key handler's remote.
		if (device != null) {
			remoteHandler.setRemoteControl(device);
		} else {
			remoteHandler.clearRemoteControl();
		}
	}
}
