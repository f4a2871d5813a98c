/*
 * Turns each Navigator request into an Intent, built by the target screen's static factory, and
 * starts it from the one Activity passed at construction. No state is kept beyond that activity
 * reference, and prepare and reset do nothing. goToHome is the only method that checks the host,
 * and it skips the launch when the host is already HomeActivity. The four goToWatch overloads use
 * different WatchActivity factories: authenticated, plain, unfavorite with a playlist Uri, and
 * playlist by index.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.app.honeycomb.SettingsActivity;
import com.norderex.flashback4dot0.core.gdata.ListSpec;
import com.norderex.flashback4dot0.core.model.Video;

public final class ActivityNavigator implements Navigator {
  /**
   * Used both as the Context for building each intent and as the caller of startActivity, so every
   * screen opened here is stacked on this activity.
   */
  private final Activity activity;

  public ActivityNavigator(Activity activity) {
    this.activity = activity;
  }

  /**
   * Nothing to set up, because each call builds its intent on demand.
   */
  @Override
  public void prepare() {
  }

  @Override
  @Deprecated
  public void goToChannel(String channelName) {
    activity.startActivity(ChannelActivity.createIntent(activity, channelName));
  }

  @Override
  @Deprecated
  public void goToChannel(String channelName, int dimen) {
    activity.startActivity(ChannelActivity.createIntent(activity, channelName, dimen));
  }

  @Override
  public void goToChannel(Uri playlistUri) {
    activity.startActivity(ChannelActivity.createIntent(activity, playlistUri));
  }

  @Override
  public void goToChannel(Uri playlistUri, int dimen) {
    activity.startActivity(ChannelActivity.createIntent(activity, playlistUri, dimen));
  }

  @Override
  public void goToPlaylist(Uri videosUri, boolean myPlaylist) {
    activity.startActivity(PlaylistActivity.createIntent(activity, videosUri, myPlaylist));
  }

  @Override
  public void goToHome() {
    // Stops a second HomeActivity from being pushed on top of itself when home is already showing.
    if (!(activity instanceof HomeActivity)) {
      activity.startActivity(HomeActivity.createIntent(activity));
    }
  }

  @Override
  public void reset() {
  }

  @Override
  public void goToMyUploads() {
    activity.startActivity(MyUploadsActivity.createIntent(activity));
  }

  @Override
  public void goToMyFavorites() {
    activity.startActivity(MyFavoritesActivity.createIntent(activity));
  }

  @Override
  public void goToMyPlaylists() {
    activity.startActivity(MyPlaylistsActivity.createIntent(activity));
  }

  @Override
  public void goToResults(String query) {
    activity.startActivity(ResultsActivity.createIntent(activity, query));
  }

  @Override
  public void goToWatch(String videoId, boolean autoplay, ListSpec spec) {
    // The boolean, named autoplay, goes into the authenticated video intent along with the list
    // spec.
    activity.startActivity(WatchActivity.createAuthenticatedVideoIntent(activity, videoId, autoplay, spec));
  }

  @Override
  public void goToWatch(String videoId, ListSpec spec) {
    activity.startActivity(WatchActivity.createVideoIntent(activity, videoId, spec));
  }

  @Override
  public void goToWatch(String videoId, Uri playlistUri, ListSpec spec) {
    // With a playlist Uri this uses the unfavorite intent, not the playlist intent that the
    // index-based overload below uses.
    activity.startActivity(WatchActivity.createUnfavoriteIntent(activity, videoId, playlistUri, spec));
  }

  @Override
  public void goToWatch(Uri playlistUri, int index, boolean autoplay, ListSpec spec) {
    activity.startActivity(WatchActivity.createPlaylistIntent(activity, playlistUri, index, autoplay, spec));
  }

  @Override
  public void goToEditVideo(Video video) {
    activity.startActivity(EditVideoActivity.createIntent(activity, video));
  }

  @Override
  public void goToSettings() {
    // Settings is the one screen here started with a plain explicit Intent instead of a factory
    // method.
    activity.startActivity(new Intent(activity, SettingsActivity.class));
  }

  @Override
  public void goToLive() {
    activity.startActivity(LiveActivity.createIntent(activity));
  }

  @Override
  public void goToWatchLater() {
    activity.startActivity(WatchLaterActivity.newIntent(activity));
  }

  @Override
  public void goToWatchHistory() {
    activity.startActivity(WatchHistoryActivity.createIntent(activity));
  }

  @Override
  public void goToScreenPairing(String screenId, int screenState) {
    activity.startActivity(ScreenPairingActivity.createIntent(activity, screenId, screenState));
  }

}
