/*
 * Renders Event rows by pairing the event text with video rendering done by a second factory.
 * addAll extracts each event's target video and forwards that list, so the video factory receives
 * videos in event order; holders built here read resources and that factory through their owner
 * field.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.norderex.flashback4dot0.core.model.Event;
import com.norderex.flashback4dot0.core.utils.Preconditions;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class EventRendererFactory extends AbstractRendererFactory {

    final Resources resources;
    final ViewHolderFactory videoRendererFactory;

    public EventRendererFactory(Resources resources, ViewHolderFactory videoRendererFactory) {
        this.resources = Preconditions.checkNotNull(resources, "resources cannot be null");
        this.videoRendererFactory = Preconditions.checkNotNull(videoRendererFactory,
                "videoRendererFactory cannot be null");
    }

    @Override
    public final void addAll(Iterable items) {
        List videoList = new LinkedList();
        Event event;
        // The loop header assigns the event in the body, then adds its targetVideo, so exactly one
        // entry per event goes in, null targets included; the events themselves are not forwarded
        // anywhere.
        for (Iterator iterator = items.iterator(); iterator.hasNext(); videoList.add(event.targetVideo))
            event = (Event) iterator.next();

        videoRendererFactory.addAll(videoList);
    }

    @Override
    public final ItemRenderer createViewHolder(View itemView, ViewGroup itemsContainer) {
        return new EventItemViewHolder(this, itemView, itemsContainer);
    }

}
