/*
 * Turns Video items into card views, reusing recycled views and the renderer kept in each view's
 * tag. getView casts the item and calls bindVideo. When there is no view to reuse, bindVideo
 * inflates the constructor's layout, forces the card size if one was given, and attaches a
 * renderer from VideoDetailRendererFactory that fills the texts. It then sets the thumbnail, taken
 * from the base adapter's getBitmap or else the optional cache, and the +1 summary stored by
 * updatePlusOne. The summaries and the renderer factory are state shared by every card and read on
 * each bind, so changes show after the next redraw.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.plus1.PlusOneData;
import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.adapter.ItemViewAdapter;
import com.norderex.flashback4dot0.core.cache.Cache;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.utils.Preconditions;
import com.norderex.flashback4dot0.plus1.PlusOneHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Video cards of the tablet screens: thumbnail, the video's texts and who has +1'd it. The list
 * controllers load the thumbnails and set them under each video's thumbnailUri. The static
 * methods make the variants the screens use.
 */
public class VideoCardAdapter extends ItemViewAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Layout inflated for new cards; recycled views are assumed to come from it because their tag
     * is cast to ItemRenderer.
     */
    private final int layoutId;
    /**
     * One factory per adapter, so the renderers of all its cards share the same resources and
     * typeface.
     */
    private final VideoDetailRendererFactory detailRendererFactory;
    /**
     * +1 summaries by video id; a video without one shows none.
     */
    private final Map plusOneSummaries;
    /**
     * Where thumbnails not set on this adapter are looked up; may be null.
     */
    private final Cache imageCache;
    /**
     * Fixed size of every card, or null to keep the layout's size.
     */
    private final Point itemSize;

    /**
     * Video cards of the grids in My Channel and of a playlist's videos.
     */
    public static VideoCardAdapter create(Activity activity) {
        // Same layout and arguments as createAdapter: no cache and no fixed size.
        return new VideoCardAdapter(activity, R.layout.video_grid_item, null, null);
    }

    /**
     * The cards of a channel's uploads and favorites, which share the screen with the channel's
     * sidebar and so use the smaller card.
     */
    public static VideoCardAdapter createGridAdapter(Activity activity) {
        return new VideoCardAdapter(activity, R.layout.video_grid_item_small, null, null);
    }

    /**
     * Search results, shown as list rows with room for longer titles.
     */
    public static VideoCardAdapter createVideoAdapter(Activity activity) {
        return new VideoCardAdapter(activity, R.layout.video_list_item, null, null);
    }

    /**
     * The videos of the browse screen.
     */
    public static VideoCardAdapter createAdapter(Activity activity) {
        return new VideoCardAdapter(activity, R.layout.video_grid_item, null, null);
    }

    /**
     * Cards of the home carousel, all of the carousel's card size. Thumbnails the home feed has
     * already cached show before the list loads its own.
     */
    public static VideoCardAdapter createCarouselAdapter(Activity activity, Cache feedCache,
            Point itemDimensions) {
        // Checked here rather than in the constructor, because the other factories pass null to
        // keep the layout's size.
        Preconditions.checkNotNull(itemDimensions, "itemDimensions cannot be null");
        // The feed cache is only read, as the fallback in getThumbnail.
        return new VideoCardAdapter(activity, R.layout.carousel_video_item, feedCache,
                itemDimensions);
    }

    /**
     * Protected so subclasses can choose other layouts; imageCache and itemSize may be null,
     * context may not.
     */
    protected VideoCardAdapter(Context context, int layoutId, Cache imageCache, Point itemSize) {
        this.context = Preconditions.checkNotNull(context, "context cannot be null");
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.detailRendererFactory = new VideoDetailRendererFactory(context);
        // Raw map from video id to CharSequence; nothing in this class removes entries, so a
        // summary stays as long as the adapter does.
        this.plusOneSummaries = new HashMap();
        this.imageCache = imageCache;
        this.itemSize = itemSize;
    }

    /**
     * Keeps who has +1'd the video and redraws.
     */
    public final void updatePlusOne(String videoId, PlusOneData plusOneData) {
        // The summary is built here, once, so that binding only has to look it up; a second call
        // for the same id replaces the first.
        plusOneSummaries.put(videoId, PlusOneHelper.buildSummary(context, plusOneData));
        // Redraws every visible card, since the adapter does not track which position holds the
        // video.
        notifyDataSetChanged();
    }

    /**
     * Binds a video card. Recycled views must come from this adapter's layout.
     */
    protected final View bindVideo(int position, Video video, View convertView, ViewGroup parent) {
        View view = convertView;
        // Size and renderer are set only on newly inflated views; a recycled view keeps both from
        // when it was made.
        if (view == null) {
            view = inflater.inflate(layoutId, parent, false);
            if (itemSize != null) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // Params can be missing, for example when parent is null, so new ones of the fixed
                // size are made.
                if (layoutParams == null) {
                    view.setLayoutParams(new ViewGroup.LayoutParams(itemSize.x, itemSize.y));
                } else {
                    // Changing the existing params keeps their parent-specific type; e.g. an
                    // itemSize of (320, 180) makes every card 320 by 180 pixels.
                    layoutParams.width = itemSize.x;
                    layoutParams.height = itemSize.y;
                }
            }
            // The renderer holds the text views found in this view, so it is stored as the tag and
            // found again when the view is reused.
            view.setTag(detailRendererFactory.createViewHolder(view, parent));
        }
        ((ItemRenderer) view.getTag()).bind(position, video);

        // Looked up on every bind because the renderer keeps neither the thumbnail nor the +1
        // view; layouts without them skip these steps.
        ImageView thumbnailView = (ImageView) view.findViewById(R.id.thumbnail);
        if (thumbnailView != null) {
            // A null bitmap clears any thumbnail left over from the view's previous video.
            thumbnailView.setImageBitmap(getThumbnail(video.thumbnailUri));
        }
        TextView plusOneView = (TextView) view.findViewById(R.id.plus_one_summary);
        if (plusOneView != null) {
            // Looked up by video.id; a video with no stored summary yields null.
            CharSequence summary = (CharSequence) plusOneSummaries.get(video.id);
            plusOneView.setText(summary);
            // Hidden rather than left empty, so the layout gives up the space.
            plusOneView.setVisibility(summary == null ? View.GONE : View.VISIBLE);
        }
        return view;
    }

    /**
     * The image set on this adapter for the Uri, else the one in the image cache, else null.
     */
    private Bitmap getThumbnail(Uri uri) {
        // A video without a thumbnail Uri shows no image and skips both lookups.
        if (uri == null) {
            return null;
        }
        Bitmap bitmap = getBitmap(uri);
        // The cache is consulted only when the adapter has no bitmap, so a thumbnail loaded by the
        // list takes precedence over a cached feed one.
        if (bitmap == null && imageCache != null) {
            bitmap = (Bitmap) imageCache.get(uri);
        }
        return bitmap;
    }

    /**
     * Items must be Video instances.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An item that is not a Video fails here with a ClassCastException.
        return bindVideo(position, (Video) getItem(position), convertView, parent);
    }
}
