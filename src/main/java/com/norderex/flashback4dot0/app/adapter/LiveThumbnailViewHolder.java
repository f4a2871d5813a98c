/*
 * Looks up the row's optional text views once at construction. Each bind fills them from a
 * LiveEvent and passes the same event to a thumbnail renderer made from the factory's
 * thumbnailRenderer. The constructor reads owner.thumbnailRenderer and bind reads owner.context,
 * so the factory must have both set before rows are created and bound.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.model.LiveEvent;
import com.norderex.flashback4dot0.core.utils.TimeFormatter;

/**
 * Binds one live event row: title, owner, the live badge, when the event is on, and the thumbnail
 * through the factory's shared thumbnail renderer. Each text view is optional.
 */
final class LiveThumbnailViewHolder implements ItemRenderer {

    final LiveThumbnailRendererFactory owner;
    private final View itemView;
    private final TextView titleView;
    private final TextView authorView;
    private final View liveBadgeView;
    private final TextView detailView;
    private final ItemRenderer thumbnailHolder;

    LiveThumbnailViewHolder(LiveThumbnailRendererFactory owner, View itemView,
            ViewGroup itemsContainer) {
        this.owner = owner;
        this.itemView = itemView;
        // Each lookup happens once per row view. A layout without that id yields null, and bind
        // then skips that view.
        titleView = (TextView) itemView.findViewById(R.id.title);
        authorView = (TextView) itemView.findViewById(R.id.author);
        liveBadgeView = itemView.findViewById(R.id.badge_live_now);
        detailView = (TextView) itemView.findViewById(R.id.detail);
        // The nested renderer is created on the same item view, so its own view lookups find the
        // thumbnail inside this row.
        thumbnailHolder = owner.thumbnailRenderer.createViewHolder(itemView, itemsContainer);
    }

    @Override
    public final View bind(int position, Object item) {
        LiveEvent event = (LiveEvent) item;
        if (titleView != null) {
            titleView.setText(event.video.title);
        }
        if (authorView != null) {
            authorView.setText(event.video.ownerDisplayName);
        }
        if (liveBadgeView != null) {
            // GONE rather than INVISIBLE, so the row's layout closes the gap when the event is not
            // live.
            liveBadgeView.setVisibility(event.isLiveNow() ? View.VISIBLE : View.GONE);
        }
        if (detailView != null) {
            // Events that cannot be played right now get italic detail text.
            detailView.setTypeface(Typeface.DEFAULT,
                    event.isPlayable() ? Typeface.NORMAL : Typeface.ITALIC);
            // TimeFormatter builds the text from the factory's context and the event. It is set on
            // every bind, so a recycled row does not keep the previous event's time.
            detailView.setText(TimeFormatter.format(owner.context, event));
        }
        // Called last and with the whole event, so the thumbnail renderer receives a LiveEvent
        // rather than just its video.
        thumbnailHolder.bind(position, event);
        return itemView;
    }
}
