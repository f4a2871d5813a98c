/*
 * Animated image renderer whose image load reads a UserProfile's thumbnail Uri. It requests that
 * Uri from the image client of the channel renderer's factory and hands over the base class's
 * callback.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.content.Context;
import android.view.View;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.UserProfile;

/**
 * Loads the thumbnail of a UserProfile into the avatar view. It always targets R.id.channel_avatar
 * whatever viewId is.
 */
final class ProfileAvatarRenderer extends AnimatedImageRenderer
{   
    final ChannelRenderer channelRenderer;
    final ChannelRendererFactory factory;

    @Override
    protected final void loadImage(Object obj, View view, Callback callback)
    {
        UserProfile profile = (UserProfile)obj;
        // The image client is read through channelRenderer, so that renderer's factory must
        // already hold one. The item must be a UserProfile.
        channelRenderer.factory.imageClient.loadImage(profile.thumbnailUri, callback);
    }

    ProfileAvatarRenderer(ChannelRenderer channelRenderer, Context context, View view, int viewId, ChannelRendererFactory factory)
    {
        // The base class receives the avatar id, so the view is looked up under that id.
        super(context, view, R.id.channel_avatar);
        this.channelRenderer = channelRenderer;
        this.factory = factory;
    }
}
