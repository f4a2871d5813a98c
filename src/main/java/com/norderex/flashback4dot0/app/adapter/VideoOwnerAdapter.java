/*
 * Renders the owner avatar for a Video item by giving its ownerUri to ChannelAvatarRenderer.
 * AdapterFactory adds it to the feed video renderer group.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.content.Context;
import android.net.Uri;

import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.Video;

final class VideoOwnerAdapter extends ChannelAvatarRenderer {

    VideoOwnerAdapter(Context context, GDataApi gDataApi, ImageClient imageClient) {
        super(context, gDataApi, imageClient);
    }

    @Override
    protected final Uri getAvatarUri(Object item) {
        return ((Video) item).ownerUri;
    }

}
