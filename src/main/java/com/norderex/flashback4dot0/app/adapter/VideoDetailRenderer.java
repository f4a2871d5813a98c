/*
 * Holds the text views of one card, found by id once when the view is made, and writes a Video
 * into them on each bind. The factory supplies the resources for the plural and time strings and
 * the optional title typeface, so bind only sets text and visibility.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.view.View;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.core.utils.TimeFormatter;
import com.norderex.flashback4dot0.core.utils.Util;

/**
 * Binds the texts of one video row. Each view is optional, so a layout may leave any of them out.
 */
final class VideoDetailRenderer implements ItemRenderer {

    /**
     * Read on every bind, so a typeface set later reaches the rows bound after it.
     */
    final VideoDetailRendererFactory factory;
    private final View itemView;
    private final TextView titleView;
    private final TextView authorView;
    private final TextView viewsView;
    private final TextView durationView;
    private final TextView timeView;

    VideoDetailRenderer(VideoDetailRendererFactory factory, View itemView) {
        this.factory = factory;
        this.itemView = itemView;
        titleView = (TextView) itemView.findViewById(R.id.title);
        authorView = (TextView) itemView.findViewById(R.id.author);
        viewsView = (TextView) itemView.findViewById(R.id.views);
        durationView = (TextView) itemView.findViewById(R.id.duration);
        timeView = (TextView) itemView.findViewById(R.id.time);
    }

    @Override
    public final View bind(int position, Object item) {
        // The cast fails for items that are not Video.
        Video video = (Video) item;
        if (titleView != null) {
            titleView.setText(video.title);
            // When null, the typeface is left untouched, which on a reused view is whatever an
            // earlier bind set.
            if (factory.typeface != null) {
                titleView.setTypeface(factory.typeface);
            }
        }
        if (authorView != null) {
            authorView.setText(video.ownerDisplayName);
        }
        if (viewsView != null) {
            // A video that cannot be played shows why instead of its view count.
            if (VideoThumbnailRendererFactory.isPlayable(video)) {
                // getQuantityString picks the plural form from viewCount and formats the number
                // in; e.g. in English, 1 uses the singular form and 250 the plural one.
                viewsView.setText(factory.resources.getQuantityString(R.plurals.video_views,
                        video.viewCount, Integer.valueOf(video.viewCount)));
            } else {
                // The int overload of setText takes a string resource id.
                viewsView.setText(video.state.explanationId);
            }
        }
        if (durationView != null) {
            // Live videos and videos without a known length show no duration.
            if (video.duration > 0) {
                // Made visible again because a reused view may have been hidden by an earlier
                // video with no duration.
                durationView.setVisibility(View.VISIBLE);
                durationView.setText(Util.formatDuration(video.duration));
            } else {
                durationView.setVisibility(View.GONE);
            }
        }
        if (timeView != null) {
            // Null clears the text left over from the view's previous video.
            timeView.setText(video.uploadedDate == null ? null
                    : TimeFormatter.format(video.uploadedDate, factory.resources));
        }
        return itemView;
    }
}
