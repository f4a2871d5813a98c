/*
 * Base for tablet screen controllers that wires the menu helper, the media route menu item, a
 * feedback dialog and remote control key handling into the controller lifecycle. The constructor
 * builds the helpers and registers the media route controller as a listener on the menu helper.
 * trackView starts the remote control manager and subscribes this controller, and onStop undoes
 * both, so the two calls bracket the time remote keys are live. Key events go to the remote key
 * handler first and reach the superclass only when it does not consume them. Sign-in and feedback
 * dialogs are built here by id, and any other id is left to the superclass.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.app.SignInPrompter;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.app.honeycomb.phone.MediaRouteMenuController;
import com.norderex.flashback4dot0.app.honeycomb.ui.MenuHelperImpl;
import com.norderex.flashback4dot0.app.remote.RemoteControl;
import com.norderex.flashback4dot0.app.remote.RemoteListener;
import com.norderex.flashback4dot0.app.remote.RemoteControlManager;
import com.norderex.flashback4dot0.app.ui.FeedbackDialogBuilder;
import com.norderex.flashback4dot0.app.ui.RemoteKeyHandler;
import com.norderex.flashback4dot0.core.utils.HelpUtils;
import com.norderex.flashback4dot0.coreicecream.Controller;
import com.norderex.flashback4dot0.coreicecream.TabbedControllersActivity;

/**
 * Base controller for tablet screens. Sets up the menu helper, the media
 * route menu item and remote control key handling.
 */
public abstract class AbstractTabletController extends Controller implements RemoteListener {
  /**
   * Subclasses get menuHelper, navigator and signInPrompter. Remote control listening
   * runs from trackView until onStop.
   */
  protected final MenuHelperImpl menuHelper;
  protected final YouTubeApplication app;
  protected final Navigator navigator;
  protected final SignInPrompter signInPrompter;
  private final FeedbackDialogBuilder dialogs;
  private final RemoteKeyHandler remoteKeys;
  /**
   * Taken from the application, then started and stopped by this controller in trackView and
   * onStop.
   */
  private RemoteControlManager remoteManager;
  private MediaRouteMenuController mediaRouteButton;

  /**
   * The category string is passed only to MenuHelperImpl, and it is the one thing that differs
   * between subclasses, such as "yt_results" or "yt_upload".
   */
  protected AbstractTabletController(
      YouTubeApplication app, Activity activity, Navigator navigator, Bundle state,
      String category) {
    super(app, app.getAnalytics(), activity, state);
    this.app = app;
    this.navigator = navigator;
    this.menuHelper = new MenuHelperImpl(activity, navigator, category);
    this.dialogs = new FeedbackDialogBuilder(activity);
    this.signInPrompter = app.getSignInPrompter();
    this.remoteKeys = new RemoteKeyHandler(activity, app.getAnalytics(),
        app.getAccountManager().getPreferences());
    this.remoteManager = app.getRemoteControlManager();
    this.mediaRouteButton = new MediaRouteMenuController(activity);
    // A boolean resource decides whether the media route icon hides while search is expanded, so
    // the setting can differ by resource configuration.
    this.mediaRouteButton.setHideWhenSearchExpanded(
        activity.getResources().getBoolean(R.bool.hide_media_route_icon_when_search_expanded));
    this.menuHelper.addListener(mediaRouteButton);
  }

  @Override
  protected void onViewCreated(View contentView, Bundle state) {
    super.onViewCreated(contentView, state);

    // Custom ActionBar view that steals the focus
    View focusStealer = activity.getLayoutInflater().inflate(
        R.layout.focus_stealer, null);
    // getActionBar may return null, so the custom view is set only when an action bar exists,
    // although the focus stealer view is inflated either way.
    ActionBar actionBar = getActionBar();
    if (actionBar != null) {
      actionBar.setCustomView(focusStealer,
          new ActionBar.LayoutParams(Gravity.RIGHT | Gravity.CENTER_VERTICAL));
    }
  }

  @Override
  protected void trackView() {
    super.trackView();
    // The search mode is worked out again each time the view is tracked, so a screen tracked after
    // a rotation picks up the mode for its new orientation.
    menuHelper.setSearchMode(searchMode());
    remoteManager.start();
    remoteManager.addListener(this);
    // No remote may be connected yet; then the key handler is left as it is, and later changes
    // arrive through setRemoteControl.
    RemoteControl remote = remoteManager.getRemoteControl();
    if (remote != null) {
      remoteKeys.setRemoteControl(remote);
    }
  }

  @Override
  protected void onStop() {
    // This reverses trackView, stopping the manager and unsubscribing, and the superclass runs
    // last, after this controller's cleanup.
    menuHelper.clearQuery();
    remoteManager.stop();
    remoteManager.removeListener(this);
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    // Releases the media route controller that was created in the constructor, before the
    // superclass tears down.
    mediaRouteButton.release();
    super.onDestroy();
  }

  @Override
  protected void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // The menu helper fills the menu first, so the media route controller is attached to a menu
    // that already holds the helper's items.
    menuHelper.onCreateOptionsMenu(menu);
    mediaRouteButton.attachMenu(menu);
  }

  @Override
  protected void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    mediaRouteButton.refresh();
  }

  @Override
  protected boolean onOptionsItemSelected(MenuItem item) {
    // The superclass gets the first chance; the menu helper sees the item only when the superclass
    // returns false.
    return super.onOptionsItemSelected(item)
        ? true
        : menuHelper.onOptionsItemSelected(item);
  }

  /**
   * This method is final, so subclasses cannot change how dialogs 1003 and 1009 are built; every
   * other id goes to the superclass.
   */
  @Override
  protected final Dialog onCreateDialog(int id, Bundle state) {
    switch (id) {
      case 1003:
        return signInPrompter.createDialog(activity, state);
      case 1009:
        return dialogs.build();
      default:
        return super.onCreateDialog(id, state);
    }
  }

  @Override
  protected final boolean onSearchRequested() {
    menuHelper.expandSearch(true);
    // Always consumes the search request after expanding the search field in the menu helper.
    return true;
  }

  protected final MenuHelperImpl.SearchMode searchMode() {
    // ICONIFIED only when both conditions hold. For example, a TabbedControllersActivity in
    // landscape gets EXPANDED, and any other activity gets EXPANDED in either orientation.
    return (activity instanceof TabbedControllersActivity
        && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        ? MenuHelperImpl.SearchMode.ICONIFIED
        : MenuHelperImpl.SearchMode.EXPANDED;
  }

  @Override
  protected boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    // The user authorizer gets the first look at the result, HelpUtils sees it only when the
    // authorizer returns false, and true is returned in every case.
    if (!app.getUserAuthorizer().handleActivityResult(activity, requestCode, resultCode, data)) {
      HelpUtils.handleActivityResult(activity, requestCode, resultCode, data);
    }
    return true;
  }

  /**
   * Empty hook that subclasses may override.
   */
  public void onLoadState(Bundle state) { }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event) {
    // The remote key handler is tried first and the superclass is tried only when it returns
    // false. onKeyUp follows the same order, and both methods are final.
    return remoteKeys.handleKeyDown(keyCode) || super.onKeyDown(keyCode, event);
  }

  @Override
  public final boolean onKeyUp(int keyCode, KeyEvent event) {
    return remoteKeys.handleKeyUp(keyCode) || super.onKeyUp(keyCode, event);
  }

  protected final RemoteKeyHandler getRemoteKeys() {
    return remoteKeys;
  }

  @Override
  public void setRemoteControl(RemoteControl control) {
    // A null control means the remote went away, so the key handler drops its remote instead of
    // keeping one that is stale.
    if (control != null) {
      remoteKeys.setRemoteControl(control);
    } else {
      remoteKeys.clearRemoteControl();
    }
  }
}
