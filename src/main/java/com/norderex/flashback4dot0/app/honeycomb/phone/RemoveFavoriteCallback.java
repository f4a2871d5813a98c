/*
 * Completes a remove-favorite request for one video: success removes that video from the
 * activity's favorites and shows a long toast, and failure passes the exception to the activity's
 * error handler.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.widget.Toast;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.utils.Util;

/**
 * Callback for the remove favorite request: drops the video from the list and
 * confirms with a toast.
 *
 */
final class RemoveFavoriteCallback implements Callback {

  private final MyFavoritesActivity owner;
  /**
   * Held for each request, so the removal drops this video rather than whatever is selected later.
   */
  private final Video video;

  RemoveFavoriteCallback(MyFavoritesActivity activity, Video video) {
    owner = activity;
    this.video = video;
  }

  @Override
  public void onError(Object request, Exception e) {
    owner.errorHandler.handleError(e);
  }

  @Override
  public void onResult(Object request, Object result) {
    owner.favorites.remove(video);
    Util.showToast(owner, R.string.remove_favorite_done, Toast.LENGTH_LONG);
  }
}
