/*
 * Binds an event row that has a text line above an embedded video area. The text is the action's
 * string resource formatted with the subject and parsed as HTML; the video area is handled by a
 * holder from the owner's video factory, bound at the same position with the event's target video.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.model.Event;

final class EventItemViewHolder implements ItemRenderer {

    final EventRendererFactory owner;
    private final View eventView;
    private final TextView text;
    private final ItemRenderer videoHolder;

    @Override
    public final View bind(int positionIndex, Object bindingObject) {
        Event event = (Event) bindingObject;
        text.setText(Html.fromHtml(owner.resources.getString(event.action.stringId,
                new Object[] {
                    event.subject
                })));
        videoHolder.bind(positionIndex, event.targetVideo);
        // Only the top padding is replaced with list_item_vpadding; left, right and bottom are
        // read back and kept.
        int padding = owner.resources.getDimensionPixelSize(R.dimen.list_item_vpadding);
        eventView.setPadding(eventView.getPaddingLeft(), padding, eventView.getPaddingRight(),
                eventView.getPaddingBottom());
        return eventView;
    }

    EventItemViewHolder(EventRendererFactory owner, View itemView, ViewGroup parent) {
        this.owner = owner;
        eventView = itemView.findViewById(R.id.event_item);
        text = (TextView) eventView.findViewById(R.id.text);
        // The video holder is built over the event_item subview, so its own view lookups stay
        // within that subtree.
        videoHolder = owner.videoRendererFactory.createViewHolder(eventView, parent);
    }

}
