/*
 * Drives the guide's subscription feed from the authorization result: success resets the
 * categories and loads the user's subscriptions, while cancel or error empties the feed.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import com.norderex.flashback4dot0.core.async.UserAuthListener;
import com.norderex.flashback4dot0.core.model.UserAuth;

/**
 * Authorization callback for feed load.
 *
 */
final class FeedAuthCallback implements UserAuthListener {

  final GuideLayer owner;

  FeedAuthCallback(GuideLayer owner) {
    this.owner = owner;
  }

  @Override
  public void onAuthSuccess(UserAuth auth) {
    owner.resetCategories();
    owner.feedLoader.load(owner.dataService.getRequestFactory().getSubscriptionsRequest(auth));
  }

  @Override
  public void onAuthCancel() {
    owner.feedLoader.clear();
    owner.feedLoaded = false;
    owner.refreshCategories();
  }

  @Override
  public void onAuthError(Exception e) {
    // Errors take the same path as a cancel, so the guide shows no feed in either case.
    onAuthCancel();
  }
}
