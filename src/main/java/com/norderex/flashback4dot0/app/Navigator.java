/*
 * Screen changes go through these calls, so callers never name an activity. Channels and playlists
 * are identified by Uri in the preferred overloads, and goToWatch takes the ListSpec the video was
 * picked from as its referrer.
 */
package com.norderex.flashback4dot0.app;

import android.net.Uri;

import com.norderex.flashback4dot0.core.gdata.ListSpec;
import com.norderex.flashback4dot0.core.model.Video;

/**
 * Opens the app's screens. The tablet and the phone shell each have an ActivityNavigator that
 * maps these calls to their own activities; a screen one shell lacks is mapped to its closest
 * screen, or does nothing.
 */
public interface Navigator {

  /** Readies the navigator before the screens are opened. */
  void prepare();

  /** Drops what the navigator holds, back to where it started. */
  void reset();

  void goToHome();

  /** Kept for callers that still pass a channel name; prefer the Uri overloads. */
  @Deprecated
  void goToChannel(String username);

  @Deprecated
  void goToChannel(String username, int tabId);

  void goToChannel(Uri channelUri);

  void goToChannel(Uri channelUri, int tabId);

  void goToPlaylist(Uri playlistUri, boolean authenticate);

  void goToResults(String query);

  void goToWatch(String videoId, boolean autoplay, ListSpec referrer);

  void goToWatch(String videoId, ListSpec referrer);

  void goToWatch(String videoId, Uri playlistUri, ListSpec referrer);

  /**
   * Opens the video by its position in the playlist rather than by id.
   */
  void goToWatch(Uri playlistUri, int position, boolean autoplay, ListSpec referrer);

  void goToMyUploads();

  void goToMyFavorites();

  void goToMyPlaylists();

  void goToWatchLater();

  void goToWatchHistory();

  void goToLive();

  void goToSettings();

  /** The form that edits one of the user's uploads. */
  void goToEditVideo(Video video);

  /** Where a TV screen is paired, to go on with the video at the given position. */
  void goToScreenPairing(String videoId, int positionMs);
}
