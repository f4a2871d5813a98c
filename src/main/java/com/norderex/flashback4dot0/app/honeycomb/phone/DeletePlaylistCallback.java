package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.widget.Toast;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.utils.Util;

/**
 * Callback for the delete playlist request: drops the playlist from the list
 * and confirms with a toast.
 *
 */
final class DeletePlaylistCallback implements Callback {

  private final MyPlaylistsActivity owner;

  DeletePlaylistCallback(MyPlaylistsActivity activity) {
    owner = activity;
  }

  @Override
  public void onError(Object request, Exception e) {
    owner.errorHandler.handleError(e);
  }

  @Override
  public void onResult(Object request, Object result) {
    // Removes whatever selectedPlaylist holds when the result arrives, so it must still be the
    // deleted playlist. On error the list is unchanged.
    owner.playlists.remove(owner.selectedPlaylist);
    Util.showToast(owner, R.string.delete_playlist_done, Toast.LENGTH_LONG);
  }
}
