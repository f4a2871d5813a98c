package com.norderex.flashback4dot0.app.adapter;

import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.AuthCallback;
import com.norderex.flashback4dot0.core.model.UserAuth;
import com.norderex.flashback4dot0.core.model.UserProfile;

/**
 * Runs after authentication for a channel click. Cancel and error only log and do not navigate.
 * Success looks up the profile with the auth, and ProfileLookupCallback takes over from there.
 */
final class ChannelClickListener implements AuthCallback
{
    
    private final UserProfile profile;
    private final ChannelStoreItemViewHolder navigator;
    
    private final boolean fromSearch;
    
    final ChannelStoreItemRendererFactory factory;

    ChannelClickListener(ChannelStoreItemRendererFactory channelstoreitemrendererfactory, ChannelStoreItemViewHolder channelstoreitemviewholder, UserProfile userprofile, boolean flag)
    {
        factory = channelstoreitemrendererfactory;
        navigator = channelstoreitemviewholder;
        profile = userprofile;
        fromSearch = flag;
    }

	@Override
	public void onAuthCancel() {
        L.log("Ignoring click due to not authenticated");
	}

	@Override
	public void onAuthError(Exception exception) {
        L.log("Ignoring click due to authentication error");
	}

	@Override
	public void onAuthSuccess(UserAuth auth) {
        // fromSearch and the holder are passed on unchanged for the lookup result.
        factory.gdataClient.fetchEntry(profile.uri, new ProfileLookupCallback(factory, auth, profile, navigator, fromSearch));
	}
}
