/*
 * Handles the reply to a subscribe request; on success it stores the returned subscription and its
 * edit URI and moves the helper to SUBSCRIBED.
 */
package com.norderex.flashback4dot0.app.ui;

import android.widget.Toast;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.ui.SubscribeHelper.SubscriptionStatus;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.Subscription;
import com.norderex.flashback4dot0.core.utils.Util;

import org.apache.http.client.HttpResponseException;

final class SubscribeCallback implements Callback {
  final SubscribeHelper helper;

  SubscribeCallback(SubscribeHelper subscribeHelper) {
    this.helper = subscribeHelper;
  }

  @Override
  public void onError(Object request, Exception exception) {
    // An HTTP 400 is taken as already subscribed, so the user gets a toast and the status still
    // becomes SUBSCRIBED, with no edit URI or new subscription stored. Any other error goes to the
    // error handler and the change-failed path.
    if (exception instanceof HttpResponseException
        && ((HttpResponseException) exception).getStatusCode() == 400) {
      Util.showToast(helper.activity, R.string.already_subscribed, Toast.LENGTH_LONG);
      helper.editUri = null;
      helper.setStatus(SubscriptionStatus.SUBSCRIBED);
    } else {
      helper.errorHandler.handleError(exception);
      helper.onSubscriptionChangeFailed();
    }
  }

  @Override
  public void onResult(Object request, Object result) {
    Subscription subscription = (Subscription) result;
    helper.editUri = subscription.editUri;
    helper.subscription = subscription;
    helper.setStatus(SubscriptionStatus.SUBSCRIBED);
  }
}
