/*
 * Forwards a chosen playlist straight to the owning activity's playlist opener; the listener keeps
 * no state beyond that activity reference.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import com.norderex.flashback4dot0.app.ui.PlaylistChoiceListener;
import com.norderex.flashback4dot0.core.model.Playlist;

final class PlaylistSelectCallback implements PlaylistChoiceListener {

  final MyPlaylistsActivity owner;

  PlaylistSelectCallback(MyPlaylistsActivity activity) {
    this.owner = activity;
  }

  @Override
  public void onPlaylistChosen(Playlist playlist) {
    owner.playlistOpener.open(playlist);
  }
}
