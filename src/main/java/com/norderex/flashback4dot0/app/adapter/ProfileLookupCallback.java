/*
 * Second step of a subscription change, run once the channel's profile has been looked up. On
 * subscribe it subscribes by the looked-up username. On unsubscribe it uses the edit URI cached
 * for the row's selfUri, or, when none is cached, first finds the subscription. Follow-up results
 * come back through AsyncCallbackFactory with the factory's handler. On error the row is put back
 * to the state it showed before the click.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.net.Uri;

import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.AsyncCallbackFactory;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.UserProfile;

final class ProfileLookupCallback
  implements Callback
{
  final ChannelStoreItemRendererFactory factory;
  private final UserAuth auth;
  private final ChannelStoreItemViewHolder holder;
  private final boolean subscribe;
  /**
   * The row's profile, used to key UI state. The looked-up profile only supplies the username.
   */
  private final UserProfile profile;

  public ProfileLookupCallback(ChannelStoreItemRendererFactory factory, UserAuth auth, UserProfile profile, ChannelStoreItemViewHolder holder, boolean subscribe)
  {
    this.factory = factory;
    this.auth = auth;
    this.holder = holder;
    this.subscribe = subscribe;
    this.profile = profile;
  }

  @Override
  public final void onError(Object request, Exception exception)
  {
    L.warn("Ignoring click due to an error within processing the user profile request: " + exception.getMessage());
    // The lookup failed, so nothing changed on the server and the row reverts to its earlier
    // state. A failed subscribe shows subscribe again, and a failed unsubscribe shows unsubscribe
    // with no edit URI.
    if (this.subscribe)
    {
      ChannelStoreItemRendererFactory.showSubscribe(this.factory, this.holder, this.profile);
      return;
    }
    ChannelStoreItemRendererFactory.showUnsubscribe(this.factory, this.holder, this.profile, null);
  }

  @Override
  public final void onResult(Object request, Object result)
  {
    UserProfile userProfile = (UserProfile)result;
    if (this.subscribe)
    {
      // SubscribeCallback updates the row and notifies the listener when the request finishes.
      this.factory.gdataClient.subscribeUser(userProfile.username, this.auth, AsyncCallbackFactory.create(this.factory.handler, new SubscribeCallback(this.factory, this.holder, this.profile)));
      return;
    }
    // Unsubscribing needs the subscription's edit URI; look it up if it is not cached yet.
    Uri editUri = (Uri)this.factory.unsubscribeUris.get(this.profile.selfUri);
    if (editUri != null)
    {
      this.factory.unsubscribe(this.holder, this.profile, userProfile, editUri, this.auth);
      return;
    }
    // UnsubscribeAfterLookupCallback finishes the unsubscribe once the subscription is found.
    this.factory.gdataClient.findSubscription(this.auth, userProfile.username, AsyncCallbackFactory.create(this.factory.handler, new UnsubscribeAfterLookupCallback(this.factory, this.holder, this.profile, userProfile, this.auth)));
  }
}
