/*
 * Receives the result of looking up the user's subscription to a channel. Depending on that
 * result, it sends the unsubscribe through the factory or returns the row to its subscribe state
 * with showSubscribe. It writes the factory's unsubscribeUris map, so a later unsubscribe of the
 * same channel finds the edit URI already cached.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.widget.Toast;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.Optional;
import com.norderex.flashback4dot0.core.model.Subscription;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.UserProfile;
import com.norderex.flashback4dot0.core.utils.Util;

/**
 * Continues an unsubscribe when no edit URI was cached, using the subscription found for the
 * channel if there is one.
 */
public final class UnsubscribeAfterLookupCallback
  implements Callback
{
  final ChannelStoreItemRendererFactory factory;
  private final ChannelStoreItemViewHolder holder;
  /**
   * The channel whose selfUri keys the cached edit URI.
   */
  private final UserProfile channel;
  private final UserProfile profile;
  /**
   * The auth from the earlier sign-in, reused for the unsubscribe request.
   */
  private final UserAuth auth;

  public UnsubscribeAfterLookupCallback(ChannelStoreItemRendererFactory factory, ChannelStoreItemViewHolder holder, UserProfile profile, UserProfile channel, UserAuth auth)
  {
    this.factory = factory;
    this.holder = holder;
    this.channel = channel;
    this.profile = profile;
    this.auth = auth;
  }

  @Override
  public final void onError(Object request, Exception exception)
  {
    // A failed lookup is reported and the row refreshed, and no unsubscribe request is sent.
    this.factory.errorHandler.handleError(exception);
    ChannelStoreItemRendererFactory.showSubscribe(this.factory, this.holder, this.profile);
  }

  @Override
  public final void onResult(Object request, Object result)
  {
    // An empty result means the channel has no subscription, so there is nothing left to remove.
    Subscription subscription = (Subscription)((Optional)result).get();
    if (subscription != null)
    {
      // The edit URI is cached under the channel's self URI and then used for the unsubscribe
      // request.
      this.factory.unsubscribeUris.put(this.channel.selfUri, subscription.editUri);
      // The holder, profile, channel and auth pass to the factory unchanged, together with the
      // edit URI just found.
      this.factory.unsubscribe(this.holder, this.profile, this.channel, subscription.editUri, this.auth);
      return;
    }
    // The user is told the subscription is already gone, and the row then shows subscribe again.
    Util.showToast(this.factory.context, R.string.already_unsubscribed, Toast.LENGTH_LONG);
    ChannelStoreItemRendererFactory.showSubscribe(this.factory, this.holder, this.profile);
  }
}
