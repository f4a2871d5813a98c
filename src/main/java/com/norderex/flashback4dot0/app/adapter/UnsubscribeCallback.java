/*
 * Finishes an unsubscribe request for one channel-store row. On success the row shows subscribe
 * again and the listener is told which username was dropped. A 404 is treated as already
 * unsubscribed, and any other error leaves the row showing unsubscribe.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.widget.Toast;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.UserProfile;
import com.norderex.flashback4dot0.core.utils.Util;

import org.apache.http.client.HttpResponseException;

public final class UnsubscribeCallback
  implements Callback
{
  final ChannelStoreItemRendererFactory factory;
  private final UserProfile profile;
  /**
   * The looked-up profile. Only its username is used, to notify the listener, while profile keys
   * the row's UI state.
   */
  private final UserProfile target;
  private final ChannelStoreItemViewHolder holder;

  public UnsubscribeCallback(ChannelStoreItemRendererFactory factory, ChannelStoreItemViewHolder holder, UserProfile profile, UserProfile target)
  {
    this.factory = factory;
    this.profile = profile;
    this.target = target;
    this.holder = holder;
  }

  @Override
  public final void onError(Object request, Exception exception)
  {
    // A 404 response means there was no subscription left to remove.
    if (((exception instanceof HttpResponseException)) && (((HttpResponseException)exception).getStatusCode() == 404))
    {
      Util.showToast(this.factory.context, R.string.already_unsubscribed, Toast.LENGTH_LONG);
      ChannelStoreItemRendererFactory.showSubscribe(this.factory, this.holder, this.profile);
      return;
    }
    // The row goes back to unsubscribe with no edit URI, so a retry looks the subscription up
    // again.
    this.factory.errorHandler.handleError(exception);
    ChannelStoreItemRendererFactory.showUnsubscribe(this.factory, this.holder, this.profile, null);
  }

  @Override
  public final void onResult(Object request, Object result)
  {
    ChannelStoreItemRendererFactory.showSubscribe(this.factory, this.holder, this.profile);
    this.factory.subscriptionListener.onUnsubscribed(this.target.username);
  }
}
