/*
 * Implements Navigator for tablets by asking static factory methods on the tablet activities for
 * an Intent and starting it from the wrapped activity. Home, live, uploads, favorites, playlists
 * and watch later all go to HomeActivity, and the four personal lists differ only in the card
 * resource id they pass. Channel, playlist, results and watch calls pass their arguments straight
 * to the matching activity's factory. A few calls do nothing, one overload throws, and screen
 * pairing shows a dialog on the current activity instead of starting a new one.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.app.honeycomb.SettingsActivity;
import com.norderex.flashback4dot0.core.gdata.ListSpec;
import com.norderex.flashback4dot0.core.model.Video;

/**
 * Maps each Navigator call to an Intent for a tablet activity. Each call starts the
 * activity from the wrapped one.
 */
public final class ActivityNavigator implements Navigator {

  /**
   * Serves both as the Context for every Intent and as the activity that starts it.
   */
  private final Activity activity;

  public ActivityNavigator(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void goToHome() {
    Intent intent = HomeActivity.homeIntent(activity);
    activity.startActivity(intent);
  }

  @Override
  public void reset() {
    // Unlike goToHome, this uses the feed intent of HomeActivity.
    Intent intent = HomeActivity.feedIntent(activity);
    activity.startActivity(intent);
  }

  @Override
  public void goToLive() {
    // Live maps to the categories intent of HomeActivity.
    Intent intent = HomeActivity.categoriesIntent(activity);
    activity.startActivity(intent);
  }

  @Override
  public void goToMyUploads() {
    // Uploads, favorites, playlists and watch later all use cardIntent and differ only in the card
    // id.
    Intent intent = HomeActivity.cardIntent(activity, R.id.uploads);
    activity.startActivity(intent);
  }

  @Override
  public void goToMyFavorites() {
    Intent intent = HomeActivity.cardIntent(activity, R.id.favorites);
    activity.startActivity(intent);
  }

  @Override
  public void goToMyPlaylists() {
    Intent intent = HomeActivity.cardIntent(activity, R.id.playlists);
    activity.startActivity(intent);
  }

  @Override
  @Deprecated
  public void goToChannel(String username) {
    Intent intent = ChannelActivity.usernameIntent(activity, username);
    activity.startActivity(intent);
  }

  @Override
  @Deprecated
  public void goToChannel(String username, int cardView) {
    Intent intent = ChannelActivity.usernameCardIntent(activity, username, cardView);
    activity.startActivity(intent);
  }

  @Override
  public void goToChannel(Uri uri) {
    Intent intent = ChannelActivity.uriIntent(activity, uri);
    activity.startActivity(intent);
  }

  @Override
  public void goToChannel(Uri uri, int tabId) {
    // The tab id goes into the intent unchanged so that ChannelActivity can pick the tab.
    Intent intent = ChannelActivity.uriTabIntent(activity, uri, tabId);
    activity.startActivity(intent);
  }

  @Override
  public void goToPlaylist(final Uri uri, boolean showPlayAll) {
    // showPlayAll goes into the intent unchanged.
    Intent intent = PlaylistActivity.playlistIntent(activity, uri, showPlayAll);
    activity.startActivity(intent);
  }

  @Override
  public void goToResults(String query) {
    Intent intent = ResultsActivity.queryIntent(activity, query);
    activity.startActivity(intent);
  }

  @Override
  public void goToWatch(String videoId, boolean isLive, ListSpec list) {
    // The overload that takes an isLive flag uses the authenticated video intent.
    Intent intent = WatchActivity.authenticatedVideoIntent(activity, videoId, isLive, list);
    activity.startActivity(intent);
  }

  @Override
  public void goToWatch(String videoId, ListSpec list) {
    // Throws for every input, so tablet callers must use one of the other goToWatch overloads.
    throw new UnsupportedOperationException();
  }

  @Override
  public void goToWatch(String videoId, Uri source, ListSpec list) {
    // The overload with a source Uri uses the unfavorite intent.
    Intent intent = WatchActivity.unfavoriteIntent(activity, videoId, source, list);
    activity.startActivity(intent);
  }

  @Override
  public void goToWatch(Uri source, int position, boolean isLive, ListSpec list) {
    // position is an index into the list at source, passed on together with the live flag.
    Intent intent = WatchActivity.playlistIntent(activity, source, position, isLive, list);
    activity.startActivity(intent);
  }

  @Override
  public void goToEditVideo(Video video) {
  }

  @Override
  public void goToSettings() {
    // Settings is the shared honeycomb SettingsActivity, started with a plain explicit Intent and
    // not through a tablet factory.
    Intent intent = new Intent(activity, SettingsActivity.class);
    activity.startActivity(intent);
  }

  @Override
  public void goToWatchHistory() {
    // not available on tablets
  }

  @Override
  public void goToWatchLater() {
    Intent intent = HomeActivity.cardIntent(activity, R.id.watch_later);
    activity.startActivity(intent);
  }

  @Override
  public void prepare() {
    // not available on tablets
  }

  @Override
  public void goToScreenPairing(String errorMessage, int drawableId) {
    // Dialog id 1011 is the same id that WatchDialogListener dismisses once a TV is paired. The
    // dialog is built from the id alone.
    activity.showDialog(1011);
  }

}
