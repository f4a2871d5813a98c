package com.norderex.flashback4dot0.app.adapter;

import android.content.Context;
import android.view.View;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.UserProfile;

/**
 * Loads the thumbnail of a UserProfile into the avatar view. It always targets R.id.channel_avatar
 * whatever i is.
 */
final class ChannelAvatarRenderer2 extends AnimatedImageRenderer
{   
    final ChannelRenderer channelRenderer;
    final ChannelRendererFactory factory;

    @Override
    protected final void loadImage(Object obj, View view, Callback callback)
    {
        UserProfile userprofile = (UserProfile)obj;
        channelRenderer.factory.imageClient.loadImage(userprofile.thumbnailUri, callback);
    }

    ChannelAvatarRenderer2(ChannelRenderer channelrenderer, Context context, View view, int i, ChannelRendererFactory channelrendererfactory)
    {
        super(context, view, R.id.channel_avatar);
        channelRenderer = channelrenderer;
        factory = channelrendererfactory;
    }
}
