/*
 * Row holder for a video: it hands the thumbnail to an AnimatedImageRenderer made by the factory's
 * delegate, shows an overlay for videos that VideoThumbnailRendererFactory.isPlayable rejects, and
 * shows the gradient view only once a thumbnail has been set. The gradient is hidden at the start
 * of each bind and shown again through onImageReady.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.model.Video;

final class VideoItemHolder implements ItemRenderer, OnImageReadyListener
{
    
    private final View itemView;
    
    private final AnimatedImageRenderer imageRenderer;
    
    private ImageView unplayableOverlay;
    
    private final ImageView gradientView;

    final VideoThumbnailRendererFactory factory;
    
    @Override
    public final View bind(int position, Object item)
    {
        Video video;
        video = (Video) item;
        if (gradientView != null)
        {
            // Hidden before the image bind, because a result delivered during that bind can call
            // onImageReady immediately; hiding afterwards would undo it.
            gradientView.setVisibility(View.GONE);
        }
        imageRenderer.bind(position, video);
        if (VideoThumbnailRendererFactory.isPlayable(video))
        {
            if (unplayableOverlay != null)
            {
                unplayableOverlay.setVisibility(View.GONE);
            }
        } else
        {
            if (unplayableOverlay == null)
            {
                // When the layout has no ready overlay, it is inflated from its stub on the first
                // unplayable video and kept.
                unplayableOverlay = (ImageView)((ViewStub)itemView.findViewById(R.id.unplayable_overlay_stub)).inflate();
            }
            unplayableOverlay.setVisibility(View.VISIBLE);
        }
        return itemView;
    }

    public VideoItemHolder(VideoThumbnailRendererFactory factory, View view, ViewGroup parent)
    {
        this.factory = factory;
        itemView = view;
        // The cast requires the factory's delegate to create AnimatedImageRenderer holders.
        imageRenderer = (AnimatedImageRenderer)factory.delegate.createViewHolder(view, parent);
        unplayableOverlay = (ImageView)view.findViewById(R.id.unplayable_overlay);
        gradientView = (ImageView)view.findViewById(R.id.gradient);
        // The listener is set only when a gradient exists, so onImageReady never sees a null
        // gradientView.
        if (gradientView != null)
        {
            imageRenderer.setReadyListener(this);
        }
    }

    @Override
    public final void onImageReady()
    {
        gradientView.setVisibility(View.VISIBLE);
    }
}
