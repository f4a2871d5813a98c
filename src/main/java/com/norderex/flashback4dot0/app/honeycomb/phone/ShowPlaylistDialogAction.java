/*
 * Stores the acted-on playlist as the activity's selection, then shows dialog 1006 and returns
 * true only when the item id matches the one given to the constructor.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import com.norderex.flashback4dot0.app.ui.ItemActionListener;
import com.norderex.flashback4dot0.core.model.Playlist;

final class ShowPlaylistDialogAction implements ItemActionListener {

  private final int itemId;
  private final MyPlaylistsActivity owner;

  ShowPlaylistDialogAction(MyPlaylistsActivity activity, int itemId) {
    owner = activity;
    this.itemId = itemId;
  }

  @Override
  public boolean onItemAction(int itemId, Object item) {
    Playlist playlist = (Playlist) item;
    // Stored even for a non-matching id, because this runs before the check.
    owner.selectedPlaylist = playlist;
    if (itemId == this.itemId) {
      owner.showDialog(1006);
      return true;
    }
    return false;
  }
}
