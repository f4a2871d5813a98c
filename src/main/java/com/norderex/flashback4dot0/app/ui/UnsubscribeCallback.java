/*
 * Handles the reply to removing a subscription entry; success clears the edit URI and sets
 * NOT_SUBSCRIBED.
 */
package com.norderex.flashback4dot0.app.ui;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.ui.SubscribeHelper.SubscriptionStatus;
import com.norderex.flashback4dot0.core.async.Callback;

import org.apache.http.client.HttpResponseException;

final class UnsubscribeCallback implements Callback {
  final SubscribeHelper helper;

  UnsubscribeCallback(SubscribeHelper subscribeHelper) {
    this.helper = subscribeHelper;
  }

  @Override
  public void onError(Object request, Exception exception) {
    // A 404 means the entry is already gone, so the user sees an already-unsubscribed error and
    // the status still becomes NOT_SUBSCRIBED. Other errors go to the error handler and the
    // change-failed path.
    if (exception instanceof HttpResponseException
        && ((HttpResponseException) exception).getStatusCode() == 404) {
      helper.errorHandler.showError(R.string.already_unsubscribed);
      helper.editUri = null;
      helper.setStatus(SubscriptionStatus.NOT_SUBSCRIBED);
    } else {
      helper.errorHandler.handleError(exception);
      helper.onSubscriptionChangeFailed();
    }
  }

  @Override
  public void onResult(Object request, Object result) {
    helper.editUri = null;
    helper.setStatus(SubscriptionStatus.NOT_SUBSCRIBED);
  }
}
