/*
 * Hands a fetched UserProfile to the row's avatar renderer, but only while this callback is still
 * the row's pendingCallback, so a recycled row ignores profiles of channels it no longer shows;
 * errors are ignored.
 */
package com.norderex.flashback4dot0.app.adapter;

import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.UserProfile;

final class AvatarLoadCallback implements Callback
{
    
    final ChannelRenderer renderer;
    
    private int position;

    @Override
    public final void onError(Object request, Exception exception)
    {
    }

    @Override
    public final void onResult(Object request, Object result)
    {
        UserProfile profile = (UserProfile)result;
        if (renderer.pendingCallback == this)
        {
            renderer.avatarRenderer.bind(position, profile);
        }
    }

    AvatarLoadCallback(ChannelRenderer renderer, int position)
    {
        this.renderer = renderer;
        this.position = position;
    }
}
