/*
 * Handles a page of videos for the owner: it collects their ids and starts playback of that list.
 * On an error or an empty page it falls back to owner.handleIntent with a copy of the original
 * intent.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import android.content.Intent;

import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.Page;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.Video;

import java.util.LinkedList;
import java.util.List;

final class RelatedPageCallback implements Callback {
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
  public void onError(Object _void, Exception e) {
    // The fallback reads the intent without its search action, so it does not search again.
    owner.handleIntent(new Intent(intent).setAction(null), userAuth);
  }

  @Override
  public void onResult(Object _void, Object page) {
    // The result is cast to a page of videos, and the ids keep the page's order; for example,
    // entries A, B and C give the list [A.id, B.id, C.id].
    Page<Video> result = (Page<Video>) page;
    if (!result.entries.isEmpty()) {
      List<String> relatedVideos = new LinkedList<String>();
      for (Video video : result.entries) {
        relatedVideos.add(video.id);
      }
      // Only the auth and the id list carry values here; the other arguments are null or zero.
      owner.loadPlayback(userAuth, null,
          relatedVideos, null, 0, null);

    } else {
      owner.handleIntent(new Intent(intent).setAction(null), userAuth);
    }
  }
}
