/*
 * Binds a Channel to a list row: fills the name and upload-count text, clears the avatar, then
 * asks the factory's GData client for the channel's user profile. The AvatarLoadCallback stored in
 * pendingCallback passes the profile to avatarRenderer, which is built over the same avatar view.
 * Because every bind creates a new callback, a profile requested for an earlier channel in a
 * recycled row is ignored.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.async.AsyncCallbackFactory;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.Channel;

final class ChannelRenderer implements ItemRenderer
{

    final AnimatedImageRenderer avatarRenderer;

    private final ImageView avatarView;

    final ChannelRendererFactory factory;

    private final View itemView;

    private final TextView nameView;

    Callback pendingCallback;

    private final TextView uploadsView;

    @Override
    public final View bind(int position, Object item)
    {
        Channel channel = (Channel)item;
        nameView.setText(channel.author);
        // The video count is passed as the format argument of the channel_uploads_count string.
        uploadsView.setText(factory.context.getString(R.string.channel_uploads_count, Integer.valueOf(channel.videoCount)));
        // Cleared so the previous channel's avatar is not shown while the new profile loads.
        avatarView.setImageDrawable(null);
        pendingCallback = new AvatarLoadCallback(this, position);
        factory.gdataClient.fetchEntry(channel.userProfileUri, AsyncCallbackFactory.create(factory.handler, pendingCallback));
        return itemView;
    }

    ChannelRenderer(ChannelRendererFactory factory, View view)
    {
        this.factory = factory;
        itemView = view;
        nameView = (TextView)itemView.findViewById(R.id.channel_name);
        uploadsView = (TextView)itemView.findViewById(R.id.channel_uploads);
        avatarView = (ImageView)itemView.findViewById(R.id.channel_avatar);
        avatarRenderer = new ProfileAvatarRenderer(this, factory.context, itemView, R.id.channel_avatar, factory);    
    }
}
