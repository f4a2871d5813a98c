/*
 * Creates ChannelRenderer row holders and holds what they share: the context, the GData client,
 * the image client and one Handler on the main looper used to wrap profile-fetch callbacks. The
 * constructor rejects a null context or client through Preconditions.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.norderex.flashback4dot0.core.utils.Preconditions;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.ImageClient;

public final class ChannelRendererFactory extends AbstractRendererFactory
{
    
    final Context context;
    
    final GDataApi gdataClient;
    
    final ImageClient imageClient;
    
    final Handler handler;

    ChannelRendererFactory(Context context, GDataApi gdataClient, ImageClient imageClient)
    {
        this.context = Preconditions.checkNotNull(context, "context can't be null");
        this.gdataClient = Preconditions.checkNotNull(gdataClient, "gdataClient can't be null");
        this.imageClient = Preconditions.checkNotNull(imageClient, "imageClient can't be null");
        // One handler per factory, shared by all its rows.
        handler = new Handler(context.getMainLooper());
    }

    @Override
    public final ItemRenderer createViewHolder(View view, ViewGroup viewgroup)
    {
        return new ChannelRenderer(this, view);
    }
}
