/*
 * Builds the rows of an activity-event list. getView recycles rows by keeping an EventViewHolder
 * in the view's tag, fills the title from the action's string resource with the subject as its
 * format argument and parses it as HTML, shows either a target name or a not-found label, and
 * takes the icon from a fixed map from action to drawable.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.adapter.BaseListAdapter;
import com.norderex.flashback4dot0.core.model.Event;
import com.norderex.flashback4dot0.core.utils.TimeFormatter;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * List adapter for events.
 */
public final class EventAdapter extends BaseListAdapter {

    private final LayoutInflater inflater;
    private final Resources resources;

    /**
     * Read-only Event.Action to drawable id map, filled once in the static block.
     */
    private static final Map ICON_BY_ACTION;

    public EventAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        EventViewHolder holder;
        Event event = (Event) getItem(position);
        // No view to recycle: inflate without attaching, since the ListView adds the row itself,
        // and store the new holder in the tag; a recycled view already carries its holder.
        if (view == null) {
            view = inflater.inflate(R.layout.event_item, parent, false);
            holder = new EventViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (EventViewHolder) view.getTag();
        }
        // The action's string resource is a format string taking the subject as its only argument;
        // the formatted text is then parsed as HTML.
        holder.title.setText(Html.fromHtml(resources.getString(event.action.stringId,
                new Object[] {
                    event.subject
                })));
        // Three cases: a channel target shows displayUsername, a missing target video shows the
        // not-found label and makes the row neither focusable nor clickable, otherwise the video
        // title is shown.
        if (event.targetIsChannel()) {
            holder.target.setVisibility(View.VISIBLE);
            holder.targetNotFound.setVisibility(View.GONE);
            holder.target.setText(event.displayUsername);
        } else if (event.targetVideo == null) {
            view.setFocusable(false);
            view.setClickable(false);
            holder.target.setVisibility(View.GONE);
            holder.targetNotFound.setVisibility(View.VISIBLE);
        } else {
            holder.targetNotFound.setVisibility(View.GONE);
            holder.target.setVisibility(View.VISIBLE);
            holder.target.setText(event.targetVideo.title);
        }
        // Every action reaching this line needs an entry in ICON_BY_ACTION; a missing one gives
        // null, and unboxing it throws NullPointerException.
        holder.icon.setImageResource(((Integer) ICON_BY_ACTION.get(event.action)).intValue());
        holder.timeAgo.setText(TimeFormatter.format(event.when, resources));
        return view;
    }

    static {
        // EnumMap keyed by the Action enum; eight actions get an icon.
        Map map = new EnumMap(Event.Action.class);
        map.put(Event.Action.FRIEND_ADDED, Integer.valueOf(R.drawable.ic_activity_friend));
        map.put(Event.Action.USER_SUBSCRIPTION_ADDED, Integer
                .valueOf(R.drawable.ic_activity_subscribe));
        map.put(Event.Action.VIDEO_COMMENTED, Integer.valueOf(R.drawable.ic_activity_comment));
        map.put(Event.Action.VIDEO_FAVORITED, Integer.valueOf(R.drawable.ic_activity_favorite));
        map.put(Event.Action.VIDEO_SHARED, Integer.valueOf(R.drawable.ic_activity_shared));
        map.put(Event.Action.VIDEO_UPLOADED, Integer.valueOf(R.drawable.ic_activity_upload));
        map.put(Event.Action.VIDEO_RATED, Integer.valueOf(R.drawable.ic_activity_like));
        map.put(Event.Action.VIDEO_ADDED_TO_PLAYLIST, Integer
                .valueOf(R.drawable.ic_activity_addto));
        ICON_BY_ACTION = Collections.unmodifiableMap(map);
    }
}
