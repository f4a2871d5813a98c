/*
 * Handles a page of playlists: when the page has entries, it takes the first playlist and asks the
 * account layer's video service to fetch that playlist's contents with the same user credentials
 * as the original request. The fetched feed goes to a StackButtonFeedCallback bound to the account
 * layer's playlists button. Errors are only logged.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import com.norderex.flashback4dot0.app.ui.StackButtonFeedCallback;
import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.model.Page;
import com.norderex.flashback4dot0.core.model.Playlist;

/**
 * Callback that loads the contents of the first playlist of a page.
 *
 */
final class PlaylistLoadCallback implements Callback {

  final AccountLayer accountLayer;

  PlaylistLoadCallback(AccountLayer accountLayer) {
    this.accountLayer = accountLayer;
  }

  @Override
  public void onError(Object request, Exception e) {
    L.error("Error in AccountLayer.PlaylistsCallback");
  }

  @Override
  public void onResult(Object request, Object result) {
    GDataRequest dataRequest = (GDataRequest) request;
    Page page = (Page) result;
    // An empty page issues no second request.
    if (!page.entries.isEmpty()) {
      Playlist playlist = (Playlist) page.entries.get(0);
      accountLayer.videoService.fetchAuthorizedUri(
          playlist.contentUri,
          dataRequest.userAuth,
          new StackButtonFeedCallback(
            accountLayer.activity, accountLayer.imageClient, accountLayer.playlistsButton));
    }
  }
}
