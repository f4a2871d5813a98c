/*
 * Applies a fetched user profile to a VideoInfoView. On success it starts the avatar load and
 * enables subscribing; on error it hides the subscribe button and shows the missing-avatar state.
 */
package com.norderex.flashback4dot0.app.ui;

import android.view.View;

import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.MainThreadCallback;
import com.norderex.flashback4dot0.core.model.UserProfile;

final class UserProfileCallback
    implements Callback {

    final VideoInfoView owner;

    UserProfileCallback(VideoInfoView videoinfoview) {
        owner = videoinfoview;
    }

    @Override
    public final void onError(Object request, Exception exception) {
        L.error("Error retrieving user profile", exception);
        // The button may be absent, so it is hidden only when present.
        if (owner.subscribeButton != null)
            owner.subscribeButton.setVisibility(View.GONE);
        owner.showMissingAvatar();
    }

    @Override
    public final void onResult(Object request, Object result) {
        UserProfile userprofile = (UserProfile) result;
        // Without a thumbnail URI no avatar load starts, and the avatar is left as it is.
        if (userprofile.thumbnailUri != null)
            owner.imageFetcher.loadAvatar(userprofile.thumbnailUri, MainThreadCallback.create(owner.activity, owner.thumbnailCallback));
        // The subscribe button is shown only when a helper exists, and only after the helper has
        // been given the profile.
        if (owner.subscribeHelper != null)
        {
            owner.subscribeHelper.setProfile(userprofile);
            if (owner.subscribeButton != null)
                owner.subscribeButton.setVisibility(View.VISIBLE);
        }
    }
}
