/*
 * Loads a channel avatar for UserProfile items by fetching thumbnailUri through the ImageClient.
 * When a profile has no thumbnail URI, it still completes the callback with a null result.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.content.Context;
import android.view.View;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.UserProfile;

final class ChannelAvatarAdapter extends ImageRendererFactory {

    final ImageClient imageLoader;

    ChannelAvatarAdapter(Context context, int imageResourceId, ImageClient imageClient) {
        super(context, R.id.channel_avatar);
        this.imageLoader = imageClient;
    }

    @Override
    protected final void loadImage(Object item, View view, Callback callback) {
        // Items must be UserProfile; any other type throws ClassCastException here.
        UserProfile userProfile = (UserProfile) item;
        if (userProfile.thumbnailUri != null) {
            imageLoader.loadImage(userProfile.thumbnailUri, callback);
        } else {
            callback.onResult(null, null);
        }
    }
}
