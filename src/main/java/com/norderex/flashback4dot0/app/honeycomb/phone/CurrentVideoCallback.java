/*
 * Takes the fetched data of the video playing on the remote screen and fills the
 * RemoteQueueLayer's now-playing header with its title and duration. It also starts the
 * high-quality thumbnail load through a second callback.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.view.View;

import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.utils.Util;

final class CurrentVideoCallback implements Callback {
  final RemoteQueueLayer panel;
  final MainThreadCallback thumbnailCallback;

  CurrentVideoCallback(RemoteQueueLayer panel,
      MainThreadCallback thumbnailCallback) {
    this.panel = panel;
    this.thumbnailCallback = thumbnailCallback;
  }

  @Override
  public void onError(Object request, Exception e) {
    L.error("Error downloading video data", e);
  }

  @Override
  public void onResult(Object request, Object result) {
    Video video = (Video) result;
    // Drops the result when the remote has no video or has moved to another one, so a slow
    // response cannot overwrite the header of a newer video.
    String videoId = this.panel.remoteControl.getVideoId();
    if ((videoId == null) || !videoId.equals(video.id)) {
      return;
    }
    this.panel.progressLayout.setVisibility(View.GONE);
    if (video.hqThumbnailUri != null) {
      // The bitmap arrives later through thumbnailCallback; a missing title or thumbnail leaves
      // those views as they were.
      this.panel.thumbnailLoader.loadImage(video.hqThumbnailUri, this.thumbnailCallback);
    }
    if (video.title != null) {
      this.panel.titleText.setText(video.title);
    }
    this.panel.durationText.setText(Util.formatDuration(video.duration));
  }
}
