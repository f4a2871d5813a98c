/*
 * An ImageRendererFactory for video thumbnails in the view R.id.thumbnail: it picks which
 * thumbnail URI to load and computes the matrix that crops the thumbnail to fill the view.
 * Unplayable videos get a null result at once, without a network request.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.utils.NetworkStatus;
import com.norderex.flashback4dot0.core.utils.Preconditions;

final class VideoThumbnailRenderer extends ImageRendererFactory {
    private final NetworkStatus connectivityChecker;
    private final ImageClient imageClient;
    /**
     * Starts at 0, so the first load with no fixed size checks connectivity.
     */
    private long lastCheckTime;
    /**
     * LARGE always loads the high-quality thumbnail, null chooses it only while connected, and any
     * other value loads the medium or default one.
     */
    private final VideoThumbnailRendererFactory.ThumbnailSize thumbnailSize;
    private boolean useHqThumbnail;

    VideoThumbnailRenderer(Context appContext, ImageClient imageClient,
        NetworkStatus connectivityChecker, VideoThumbnailRendererFactory.ThumbnailSize thumbnailSize) {
        super(appContext, R.id.thumbnail);
        this.imageClient = Preconditions.checkNotNull(imageClient, "imageClient cannot be null");
        this.connectivityChecker = connectivityChecker;
        this.thumbnailSize = thumbnailSize;
    }

    // Scales the thumbnail to fill the view: centered horizontally, anchored slightly above center vertically.
    @Override
    protected final void computeMatrix(Matrix matrix, ImageView view, BitmapDrawable drawable) {
        matrix.reset();
        int viewWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        int viewHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        int bitmapWidth = drawable.getIntrinsicWidth();
        int bitmapHeight = drawable.getIntrinsicHeight();
        float dx = 0.0F;
        float dy = 0.0F;
        float scale;
        // Comparing cross-products avoids division: a 480x360 bitmap in a 320x180 view gives 86400
        // < 115200, so it scales by width to 320/480 = 0.667, making it 240 high, and dy = (180 -
        // 240) * 0.35 = -21 crops more from the bottom than the top.
        if (bitmapWidth * viewHeight > viewWidth * bitmapHeight)
        {
            // A relatively wider bitmap scales to the view height, and its excess width is cropped
            // equally from both sides.
            scale = (float)viewHeight / (float)bitmapHeight;
            dx = (viewWidth - bitmapWidth * scale) * 0.5F;
        } else
        {
            scale = (float)viewWidth / (float)bitmapWidth;
            dy = (viewHeight - bitmapHeight * scale) * 0.35F;
        }
        matrix.setScale(scale, scale);
        // Offsets are rounded to whole pixels by adding 0.5 and truncating.
        matrix.postTranslate((int)(dx + 0.5F), (int)(dy + 0.5F));
    }

    @Override
    protected final void loadImage(Object item, View view, Callback dataCallback) {
        Video video = (Video)item;
        Uri sentinelUri;
        // Falls back to the default thumbnail when no medium-quality one exists.
        if (video.mqThumbnailUri != null)
            sentinelUri = video.mqThumbnailUri;
        else
            sentinelUri = video.defaultThumbnailUri;
        
        if (!VideoThumbnailRendererFactory.isPlayable(video))
        {
            // The result arrives during loadImage with a null bitmap, so the view gets an empty
            // drawable while VideoItemHolder shows the unplayable overlay.
            dataCallback.onResult(sentinelUri, null);
        } else
        {
            if (thumbnailSize == VideoThumbnailRendererFactory.ThumbnailSize.LARGE)
            {
                imageClient.loadImage(video.hqThumbnailUri, dataCallback);
                return;
            }
            if (thumbnailSize == null)
            {
                // Re-evaluate the connection at most once per minute.
                if (System.currentTimeMillis() - lastCheckTime > 60000L) {
                    // The result is cached in useHqThumbnail and reused by every load until the
                    // next check.
                    useHqThumbnail = connectivityChecker.isConnected();
                    lastCheckTime = System.currentTimeMillis();
                }
                if (!useHqThumbnail)
                {
                    imageClient.loadImage(sentinelUri, dataCallback);
                    return;
                }
            } else
            {
                imageClient.loadImage(sentinelUri, dataCallback);
                return;
            }
            // Reached only when no size is fixed and the last check found a connection.
            imageClient.loadImage(video.hqThumbnailUri, dataCallback);
            return;
        }
    }
}
