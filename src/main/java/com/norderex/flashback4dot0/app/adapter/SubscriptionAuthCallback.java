/*
 * Holds the channel profile, the row holder and the requested direction until authentication ends.
 * It then either logs and drops the click, or fetches the entry at the profile's uri through the
 * factory's gdata client.
 */
package com.norderex.flashback4dot0.app.adapter;

import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.UserProfile;

/**
 * Runs after authentication for a subscribe or unsubscribe click. Cancel and error only log.
 * Success looks up the profile with the auth, and ProfileLookupCallback takes over from there.
 */
final class SubscriptionAuthCallback implements AuthCallback
{
    
    private final UserProfile profile;
    private final ChannelStoreItemViewHolder holder;
    
    /**
     * True for a subscribe click, false for unsubscribe. It is only read when building the next
     * callback.
     */
    private final boolean subscribe;
    
    final ChannelStoreItemRendererFactory factory;

    SubscriptionAuthCallback(ChannelStoreItemRendererFactory factory, ChannelStoreItemViewHolder holder, UserProfile profile, boolean subscribe)
    {
        this.factory = factory;
        this.holder = holder;
        this.profile = profile;
        this.subscribe = subscribe;
    }

	@Override
	public void onAuthCancel() {
        // Nothing is shown to the user, and the row is left as it was.
        L.log("Ignoring click due to not authenticated");
	}

	@Override
	public void onAuthError(Exception exception) {
        // The exception is not logged or passed on; only the fixed message is written.
        L.log("Ignoring click due to authentication error");
	}

	@Override
	public void onAuthSuccess(UserAuth auth) {
        // subscribe and the holder are passed on unchanged for the lookup result.
        factory.gdataClient.fetchEntry(profile.uri, new ProfileLookupCallback(factory, auth, profile, holder, subscribe));
	}
}
