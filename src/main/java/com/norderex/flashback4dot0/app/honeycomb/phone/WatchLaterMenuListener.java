/*
 * Routes a row menu action. Only the item id given at construction acts: the row object is cast to
 * Video and passed with the activity to WatchLaterActivity.removeVideo.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import com.norderex.flashback4dot0.app.ui.ItemActionListener;
import com.norderex.flashback4dot0.core.model.Video;

/**
 * The watch later row menu: its remove item takes the video off the list.
 */
final class WatchLaterMenuListener implements ItemActionListener {
  private final WatchLaterActivity owner;
  private final int itemId;

  WatchLaterMenuListener(WatchLaterActivity activity, int itemId) {
    owner = activity;
    this.itemId = itemId;
  }

  @Override
  public boolean onItemAction(int itemId, Object item) {
    if (itemId == this.itemId) {
      WatchLaterActivity.removeVideo(owner, (Video) item);
      return true;
    }
    // Any other item id returns false, which marks the action as not handled here.
    return false;
  }
}
