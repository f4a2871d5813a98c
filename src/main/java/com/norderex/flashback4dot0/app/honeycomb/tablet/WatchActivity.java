/*
 * Hosts the tablet watch screen's WatchController. The static builders wrap WatchController's
 * argument bundles for a plain video, an authenticated video, an unfavorite action or a playlist
 * position, and a launch with intent data adds that URI as "intercepted_uri". The controller is
 * kept in a field so that orientation changes, new intents and the home button can be forwarded to
 * it.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.core.gdata.ListSpec;
import com.norderex.flashback4dot0.coreicecream.Controller;
import com.norderex.flashback4dot0.coreicecream.SingleControllerActivity;

public class WatchActivity extends SingleControllerActivity {

  public static Intent videoIntent(Context context, String videoId, ListSpec listSpec) {
    return new Intent(context, WatchActivity.class).putExtras(
        WatchController.newVideoArgs(videoId, listSpec));
  }

  public static Intent authenticatedVideoIntent(Context context, String videoId,
      boolean authenticate, ListSpec listSpec) {
    return new Intent(context, WatchActivity.class).putExtras(
        WatchController.newAuthenticatedVideoArgs(videoId, authenticate, listSpec));
  }

  public static Intent unfavoriteIntent(Context context, String videoId,
      Uri unfavoriteUri, ListSpec listSpec) {
    return new Intent(context, WatchActivity.class).putExtras(
        WatchController.newUnfavoriteArgs(videoId, unfavoriteUri, listSpec));
  }

  public static Intent playlistIntent(Context context, Uri uri, int position, boolean authenticate,
      ListSpec listSpec) {
    return new Intent(context, WatchActivity.class).putExtras(
        WatchController.newPlaylistArgs(uri, position, authenticate, listSpec));
  }

  /**
   * Assigned only in createController; onCreate, onConfigurationChanged, returnToHome and
   * onNewIntent all read it.
   */
  private WatchController watchController;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The overlay feature must be requested before super.onCreate sets up the content.
    getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
    super.onCreate(savedInstanceState);
    enableHomeButton(true);
    applyActionBarPadding(watchController);
  }

  @Override
  protected final Controller createController(Bundle savedInstanceState) {
    YouTubeApplication app = (YouTubeApplication) getApplication();
    if (getIntent().getData() != null) {
      // With intent data, the URI is added to the bundle, and a bundle is created when the
      // activity has no saved state.
      if (savedInstanceState == null) {
        savedInstanceState = new Bundle();
      }
      savedInstanceState.putParcelable("intercepted_uri", getIntent().getData());
    }
    watchController = new WatchController(
        app, this, new ActivityNavigator(this), savedInstanceState);
    return watchController;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Only the orientation is checked: landscape gives true, and any other orientation gives
    // false.
    boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    watchController.updateChromeVisibility(isLandscape);
  }

  @Override
  protected final void returnToHome() {
    // While the player is showing, the home button does nothing.
    if (!watchController.isShowingPlayer()) {
      startActivity(HomeActivity.homeIntent(this));
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // The new intent is forwarded after the base class has handled it.
    watchController.onNewIntent(intent);
  }

}
