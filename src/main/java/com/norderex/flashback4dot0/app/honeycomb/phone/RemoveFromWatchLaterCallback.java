/*
 * Finishes a watch later removal for one video. On success it removes that video from the owner's
 * adapter and shows a long toast; on failure it passes the error to the owner's errorHandler.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.widget.Toast;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.utils.Util;

/**
 * Drops a video removed from watch later from the list and confirms with a toast.
 */
final class RemoveFromWatchLaterCallback implements Callback {
  private final WatchLaterActivity owner;
  private final Video video;

  RemoveFromWatchLaterCallback(WatchLaterActivity activity, Video video) {
    owner = activity;
    this.video = video;
  }

  @Override
  public void onError(Object request, Exception e) {
    owner.errorHandler.handleError(e);
  }

  @Override
  public void onResult(Object request, Object result) {
    // The result value is ignored: only the video captured at construction is removed, so the row
    // stays until the request succeeds.
    owner.adapter.remove(video);
    Util.showToast(owner, R.string.remove_watch_later_done, Toast.LENGTH_LONG);
  }
}
