/*
 * Receives the page of a request and hands WatchActivity the ids of its entries in page order,
 * together with the user's auth and the intent's data Uri. On failure, the activity reports the
 * error and closes.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.content.Intent;

import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.Page;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of a media search: the watch screen plays the videos found, in their order.
 */
final class AuthRequestCallback implements Callback {
  private final WatchActivity activity;
  private final Intent intent;
  private final UserAuth userAuth;

  AuthRequestCallback(WatchActivity activity, Intent intent, UserAuth userAuth) {
    this.activity = activity;
    this.intent = intent;
    this.userAuth = userAuth;
  }

  @Override
  public void onResult(Object request, Object result) {
    List<String> videoIds = new ArrayList<String>();
    // Each entry must be a Video; an empty page gives an empty id list.
    for (Object entry : ((Page) result).entries) {
      videoIds.add(((Video) entry).id);
    }
    activity.loadContent(userAuth, intent.getData(), videoIds, null, 0, null);
  }

  @Override
  public void onError(Object request, Exception e) {
    activity.errorHandler.handleError(e);
    // Closes the screen after reporting, since there is nothing to play.
    activity.finish();
  }
}
