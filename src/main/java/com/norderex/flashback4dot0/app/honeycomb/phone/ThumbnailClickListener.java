/*
 * Opens the watch screen for the video now playing on the remote when its header thumbnail is
 * tapped; nothing happens until onVideoChanged has set a current id.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.view.View;

import com.norderex.flashback4dot0.app.ChannelListSpecs;
import com.norderex.flashback4dot0.app.Navigator;

final class ThumbnailClickListener implements android.view.View.OnClickListener {
  final RemoteQueueLayer panel;
  final Navigator navigator;

  ThumbnailClickListener(RemoteQueueLayer panel, Navigator navigator) {
    this.panel = panel;
    this.navigator = navigator;
  }

  @Override
  public void onClick(View v) {
    if (this.panel.currentVideoId != null) {
      this.navigator.goToWatch(this.panel.currentVideoId, this.panel.userAuth != null,
          ChannelListSpecs.REMOTE_QUEUE);
    }
  }
}
