package com.norderex.flashback4dot0.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.norderex.flashback4dot0.core.utils.Preconditions;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.UriPinger;

/**
 * Shared settings for channel rows. Profile lookup results are delivered through the main-looper
 * handler.
 */
public final class ChannelRendererFactory extends AbstractRendererFactory
{
    
    final Context context;
    
    final GDataApi gdataClient;
    
    final UriPinger imageClient;
    
    final Handler handler;

    ChannelRendererFactory(Context context2, GDataApi gdatacontentclient, UriPinger uripinger)
    {
        // The clients are required; the handler binds to the context's main looper.
        context = (Context)Preconditions.checkNotNull(context2, "context can't be null");
        gdataClient = (GDataApi)Preconditions.checkNotNull(gdatacontentclient, "gdataClient can't be null");
        imageClient = (UriPinger)Preconditions.checkNotNull(uripinger, "imageClient can't be null");
        handler = new Handler(context2.getMainLooper());
    }

    @Override
    public final ItemRenderer createViewHolder(View view, ViewGroup viewgroup)
    {
        return new ChannelRenderer(this, view);
    }
}
