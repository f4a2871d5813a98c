/*
 * Loads a channel avatar into the view with id channel_avatar in two steps: the subclass maps the
 * bound object to an entry URI, the GData client fetches that entry, and an AvatarCallback holding
 * this renderer and the caller's image callback handles the fetched entry.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.utils.Preconditions;

public abstract class ChannelAvatarRenderer extends ImageRendererFactory {

    final ImageClient imageClient;
    private final GDataApi gdataClient;

    /**
     * Each subclass decides which entry URI describes the avatar for a bound item; the result goes
     * straight to fetchEntry.
     */
    protected abstract Uri getAvatarUri(Object obj);

    public ChannelAvatarRenderer(Context context, GDataApi gdataClient, ImageClient imageClient) {
        super(context, R.id.channel_avatar);
        this.gdataClient = Preconditions.checkNotNull(gdataClient);
        this.imageClient = Preconditions.checkNotNull(imageClient);
    }

    @Override
    protected final void loadImage(Object bindingObject, View view, Callback imageCallback) {
        Uri uri = getAvatarUri(bindingObject);
        gdataClient.fetchEntry(uri, new AvatarCallback(this, imageCallback));
    }

}
