/*
 * Opens the watch screen for a tapped row of the remote queue list.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.view.View;
import android.widget.AdapterView;

import com.norderex.flashback4dot0.app.ChannelListSpecs;
import com.norderex.flashback4dot0.app.Navigator;

final class QueueItemClickListener implements AdapterView.OnItemClickListener {
  final RemoteQueueLayer panel;
  final Navigator navigator;

  QueueItemClickListener(RemoteQueueLayer panel, Navigator navigator) {
    this.panel = panel;
    this.navigator = navigator;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Rows without a video id are ignored; the boolean passed on is whether the panel currently
    // holds a user auth.
    String videoId = this.panel.queueAdapter.getVideoId(position);
    if (videoId != null) {
      this.navigator.goToWatch(videoId, this.panel.userAuth != null, ChannelListSpecs.REMOTE_QUEUE);
    }
  }
}
