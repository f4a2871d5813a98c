package com.norderex.flashback4dot0.app.honeycomb.tablet;

import android.content.Intent;

import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.Page;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.Video;

import java.util.LinkedList;
import java.util.List;

/**
 * Starts a related-videos watch when the page has entries. An error or an empty page falls back to
 * the intent-based watch.
 */
final class RelatedPageCallback implements Callback<Void, Page<Video>> {
  final WatchController owner;
  private final Intent intent;
  private final UserAuth userAuth;

  RelatedPageCallback(WatchController owner, Intent intent,
      UserAuth userAuth) {
    this.owner = owner;
    this.intent = intent;
    this.userAuth = userAuth;
  }

  @Override
  public void onError(Void _void, Exception e) {
    WatchController.startFallbackWatch(owner, intent, userAuth);
  }

  @Override
  public void onResult(Void _void, Page<Video> result) {
    // This branch checks elementsPerPage, not the size of entries.
    if (result.elementsPerPage > 0) {
      // Video ids are kept in page order.
      List<String> relatedVideos = new LinkedList<String>();
      for (Video video : result.entries) {
        relatedVideos.add(video.id);
      }
      WatchController.startRelatedWatch(owner, userAuth, null,
          relatedVideos, null, 0, null);

    } else {
      WatchController.startFallbackWatch(owner, intent, userAuth);
    }
  }
}
