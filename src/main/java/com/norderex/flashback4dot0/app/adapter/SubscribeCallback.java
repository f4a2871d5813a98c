/*
 * Finishes a subscribe request for one channel-store row. On success the row is shown as
 * subscribed, the new subscription's edit URI is passed along, and the factory's subscription
 * listener is notified. On failure the row returns to showing subscribe, except when the server
 * reports that the subscription already exists.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.widget.Toast;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.Subscription;
import com.norderex.flashback4dot0.core.model.UserProfile;
import com.norderex.flashback4dot0.core.utils.Util;

import org.apache.http.client.HttpResponseException;

public final class SubscribeCallback
  implements Callback
{
  final ChannelStoreItemRendererFactory factory;
  private final UserProfile profile;
  private final ChannelStoreItemViewHolder holder;

  public SubscribeCallback(ChannelStoreItemRendererFactory factory, ChannelStoreItemViewHolder holder, UserProfile profile)
  {
    this.factory = factory;
    this.profile = profile;
    this.holder = holder;
  }

  @Override
  public final void onError(Object request, Exception exception)
  {
    // A 400 response means the subscription already exists.
    if (((exception instanceof HttpResponseException)) && (((HttpResponseException)exception).getStatusCode() == 400))
    {
      // The subscription exists either way, so the row shows unsubscribe, but with no edit URI.
      Util.showToast(this.factory.context, R.string.already_subscribed, Toast.LENGTH_LONG);
      ChannelStoreItemRendererFactory.showUnsubscribe(this.factory, this.holder, this.profile, null);
      return;
    }
    // Other errors go to the shared error handler, and the row reverts so the user can try again.
    this.factory.errorHandler.handleError(exception);
    ChannelStoreItemRendererFactory.showSubscribe(this.factory, this.holder, this.profile);
  }

  @Override
  public final void onResult(Object request, Object result)
  {
    Subscription subscription = (Subscription)result;
    // The row is updated before the listener hears of the new subscription.
    ChannelStoreItemRendererFactory.showUnsubscribe(this.factory, this.holder, this.profile, subscription.editUri);
    this.factory.subscriptionListener.onSubscription(subscription);
  }
}
