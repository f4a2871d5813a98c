/*
 * Chains two loads: it stands in for the caller's image callback while a channel profile loads,
 * passes a profile error straight through, and on success hands the same image callback to the
 * owner's image client, so that callback answers both steps.
 */
package com.norderex.flashback4dot0.app.adapter;

import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.UserProfile;

/**
 * Second step of an avatar load: once the channel's profile has arrived, loads its thumbnail for
 * the image callback. A profile without a thumbnail completes the callback with two nulls.
 */
final class AvatarCallback implements Callback {

    final ChannelAvatarRenderer owner;
    private final Callback imageCallback;

    AvatarCallback(ChannelAvatarRenderer owner, Callback imageCallback) {
        this.owner = owner;
        this.imageCallback = imageCallback;
    }

    @Override
    public final void onError(Object request, Exception exception) {
        imageCallback.onError(request, exception);
    }

    @Override
    public final void onResult(Object request, Object result) {
        // The result must be a non-null UserProfile: another type fails the cast, and null fails
        // reading thumbnailUri.
        UserProfile profile = (UserProfile) result;
        if (profile.thumbnailUri != null) {
            owner.imageClient.loadImage(profile.thumbnailUri, imageCallback);
        } else {
            imageCallback.onResult(null, null);
        }
    }
}
