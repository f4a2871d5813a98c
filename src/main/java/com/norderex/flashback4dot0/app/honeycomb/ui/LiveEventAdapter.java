/*
 * Binds live events to list rows and, while refreshing is on, redraws the list once a minute so
 * the TimeFormatter detail text is recomputed. The refresh is a chain of delayed empty messages on
 * a Handler bound to the main looper. startRefreshing posts the first message, each handled
 * message notifies the adapter and posts the next, and stopRefreshing removes the pending message
 * and ends the chain. Rows reuse their views through a LiveEventViewHolder kept as the row's tag.
 * Every lookup may be null, so each part is set only when the layout has it.
 */
package com.norderex.flashback4dot0.app.honeycomb.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.ui.ToolbarHelper;
import com.norderex.flashback4dot0.core.adapter.ItemViewAdapter;
import com.norderex.flashback4dot0.core.model.LiveEvent;
import com.norderex.flashback4dot0.core.utils.Preconditions;
import com.norderex.flashback4dot0.core.utils.TimeFormatter;
import com.norderex.flashback4dot0.core.utils.Util;

/**
 * Displays and updates a feed of live events.
 */
public final class LiveEventAdapter extends ItemViewAdapter implements Handler.Callback {

    private final ToolbarHelper toolbarHelper;
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Guards against a second message chain: true from startRefreshing until stopRefreshing, and
     * scheduleRefresh posts only while it is true.
     */
    private boolean refreshScheduled;
    private final Handler handler;

    public static LiveEventAdapter create(Context context) {
        Preconditions.checkNotNull(context, "context may not be null");
        return new LiveEventAdapter(context, null);
    }

    private LiveEventAdapter(Context context, ToolbarHelper toolbarHelper) {
        this.context = context;
        // Messages are delivered to handleMessage on the main thread, where the adapter can safely
        // notify its views.
        this.handler = new Handler(context.getMainLooper(), this);
        this.inflater = LayoutInflater.from(context);
        this.toolbarHelper = null;
    }

    /**
     * Starts refreshing the list once a minute.
     */
    public final void startRefreshing() {
        // Without this check, a second call would start a second chain and the list would refresh
        // twice a minute.
        if (!refreshScheduled) {
            refreshScheduled = true;
            scheduleRefresh();
        }
    }

    /**
     * Stops the periodic refresh.
     */
    public final void stopRefreshing() {
        // Code 0 is the only message posted, so this drops the pending refresh.
        handler.removeMessages(0);
        refreshScheduled = false;
    }

    private void scheduleRefresh() {
        if (refreshScheduled) {
            handler.sendEmptyMessageDelayed(0, 60000L);
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // An empty adapter skips the notify but keeps the chain running.
        if (getCount() != 0) {
            notifyDataSetChanged();
        }
        
        // Re-posts only while refreshing is on; after stopRefreshing the chain ends here.
        scheduleRefresh();
        return true;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LiveEvent event = (LiveEvent) getItem(position);

        LiveEventViewHolder holder;
        // A null convertView means a fresh row, which is inflated and given a holder as its tag; a
        // recycled row brings its holder back through the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.live_event_item, parent, false);
            holder = new LiveEventViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LiveEventViewHolder) convertView.getTag();
        }

        if (holder.titleView != null) {
            holder.titleView.setText(event.video.title);
        }

        if (holder.authorView != null) {
            holder.authorView.setText(event.video.ownerDisplayName);
        }

        if (holder.liveBadgeView != null) {
            // Only ACTIVE events show the live badge; each bind sets visibility both ways, so a
            // recycled row never keeps a stale badge.
            holder.liveBadgeView.setVisibility(event.status == LiveEvent.Status.ACTIVE
                    ? View.VISIBLE
                    : View.GONE);
        }

        boolean playable = event.isPlayable();

        if (holder.detailView != null) {
            // italicize the detail text for events that can't be played right now
            if (playable) {
                holder.detailView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            } else {
                holder.detailView.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
            }

            holder.detailView.setText(TimeFormatter.format(context, event));
        }

        if (holder.unplayableOverlayView != null) {
            // show the "Unplayable" icon if the video can't be played right now
            holder.unplayableOverlayView.setVisibility(
                    playable ? View.GONE : View.VISIBLE);
        }

        if (holder.thumbnailView != null) {
            Uri thumbnailUri = event.selfUri;

            // A cached bitmap keyed by the event's selfUri is cropped to fill the view. A playable
            // event without one shows the centered placeholder. Unplayable events show no image,
            // and the overlay above marks them.
            if (playable && thumbnailUri != null && hasThumbnail(thumbnailUri)) {
                holder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.thumbnailView.setImageBitmap(getBitmap(thumbnailUri));
            } else if (playable) {
                // no cached thumbnail yet, show a default one
                holder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER);
                holder.thumbnailView.setImageResource(R.drawable.ic_no_thumb);
            } else {
                // a recycled row may still hold the image of a playable event
                holder.thumbnailView.setImageDrawable(null);
            }
        }

        if (holder.durationView != null) {
            // if duration isn't set, hide it
            if (event.video.duration == 0) {
                holder.durationView.setVisibility(View.GONE);
            } else {
                holder.durationView.setVisibility(View.VISIBLE);
                holder.durationView.setText(Util.formatDuration(event.video.duration));
            }
        }

        if (holder.hdBadgeView != null) {
            holder.hdBadgeView.setVisibility(event.video.isHd ? View.VISIBLE :View.GONE);
        }

        if (holder.moreButton != null) {
            // The more button shows only when a toolbar helper exists to bind it to this event.
            if (toolbarHelper != null) {
                holder.moreButton.setVisibility(View.VISIBLE);
                toolbarHelper.bind(holder.moreButton, event);
            } else {
                holder.moreButton.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

}
