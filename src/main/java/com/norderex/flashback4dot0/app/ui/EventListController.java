/*
 * Loads an activity feed through the GData API's user queue into a list and leaves what a click
 * does to the subclass, through onEventClicked. When filtering is on, each entry goes through an
 * EventDuplicateFilter. That filter is replaced in onEmptied, so duplicates are judged within a
 * single load of the list.
 */
package com.norderex.flashback4dot0.app.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.adapter.BaseListAdapter;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.model.Event;
import com.norderex.flashback4dot0.core.ui.GDataListLoader;
import com.norderex.flashback4dot0.core.ui.ListCallbacks;

/**
 * Loads an activity feed of events into a list and hands clicked events to onEventClicked. With
 * filterDuplicates set, only video events are listed, each video and each event group once per
 * load (see EventDuplicateFilter).
 */
public abstract class EventListController extends GDataListLoader
        implements AdapterView.OnItemClickListener {

    private final BaseListAdapter events;
    private final boolean filterDuplicates;
    /**
     * Replaced on every onEmptied, so what it has already let through covers one load only.
     */
    private EventDuplicateFilter duplicateFilter = new EventDuplicateFilter();

    public EventListController(Activity activity, ListCallbacks listCallbacks,
            BaseListAdapter adapter, GDataApi gDataApi, ErrorHandler errorHandler,
            boolean filterDuplicates) {
        // Requests go on the user queue taken from gDataApi, not on a queue passed in.
        super(activity, listCallbacks, adapter, gDataApi.getUserQueue(), errorHandler);
        this.filterDuplicates = filterDuplicates;
        // Clicks on the items of an ItemLayout come from the layout, with positions in the
        // adapter it wraps.
        if (adapter instanceof ItemLayout) {
            events = ((ItemLayout) adapter).getWrappedAdapter();
            ((ItemLayout) adapter).setOnItemClickListener(this);
        } else {
            events = adapter;
            listCallbacks.setOnItemClickListener(this);
        }
    }

    public abstract void onEventClicked(Event event, int position);

    @Override
    public boolean accept(Object entry) {
        // apply runs only with filterDuplicates on, so otherwise the filter sees no entries. The
        // cast expects Event entries.
        return !filterDuplicates || duplicateFilter.apply((Event) entry);
    }

    /**
     * Each load checks for duplicates afresh.
     */
    @Override
    protected void onEmptied() {
        duplicateFilter = new EventDuplicateFilter();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // A null parent means the click came from an ItemLayout, with the position in the wrapped
        // events adapter.
        Adapter adapter = parent != null ? parent.getAdapter() : events;
        // Positions at or past the count are ignored, and so are null events.
        if (position < adapter.getCount()) {
            Event event = (Event) adapter.getItem(position);
            if (event != null) {
                onEventClicked(event, position);
            }
        }
    }
}
