/*
 * Item action that, only for the item id it was built with, records an Unfavorite analytics action
 * and asks the favorites activity to remove the video; other ids return false.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import com.norderex.flashback4dot0.app.ui.ItemActionListener;
import com.norderex.flashback4dot0.core.model.Video;

final class UnfavoriteAction implements ItemActionListener {

  private final int itemId;
  private final MyFavoritesActivity owner;

  UnfavoriteAction(MyFavoritesActivity activity, int itemId) {
    owner = activity;
    this.itemId = itemId;
  }

  @Override
  public boolean onItemAction(int itemId, Object item) {
    // The cast runs before the id check, so a non-Video item fails even when the id does not
    // match.
    Video video = (Video) item;
    if (itemId == this.itemId) {
      owner.getAnalytics().trackAction("Unfavorite");
      owner.removeVideo(video);
      return true;
    }
    return false;
  }
}
