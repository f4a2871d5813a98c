/*
 * Routes a row menu action. Only the item id given at construction acts: the row object is cast to
 * Video and passed with the activity to WatchHistoryActivity.removeFromHistory.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import com.norderex.flashback4dot0.app.ui.ItemActionListener;
import com.norderex.flashback4dot0.core.model.Video;

/**
 * The watch history row menu: its remove item takes the video out of the history.
 */
final class RemoveFromHistoryListener implements ItemActionListener {
  private final WatchHistoryActivity owner;
  private final int itemId;

  RemoveFromHistoryListener(WatchHistoryActivity activity, int itemId) {
    owner = activity;
    this.itemId = itemId;
  }

  @Override
  public boolean onItemAction(int itemId, Object item) {
    if (itemId == this.itemId) {
      WatchHistoryActivity.removeFromHistory(owner, (Video) item);
      return true;
    }
    // Any other item id returns false, which marks the action as not handled here.
    return false;
  }
}
