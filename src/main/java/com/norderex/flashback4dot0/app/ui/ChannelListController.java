/*
 * Fills a list with channel search results from a GData list load and opens a channel, after
 * logging it, when it is clicked. accept decides per entry whether it is listed, dropping channels
 * with no videos when hiding is on. Clicks come either from the list itself or, when the adapter
 * is an ItemLayout grid, from the ItemLayout with positions in the adapter it wraps.
 */
package com.norderex.flashback4dot0.app.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.adapter.BaseListAdapter;
import com.norderex.flashback4dot0.core.async.RequestQueue;
import com.norderex.flashback4dot0.core.model.Channel;
import com.norderex.flashback4dot0.core.ui.GDataListLoader;
import com.norderex.flashback4dot0.core.ui.ListCallbacks;
import com.norderex.flashback4dot0.core.utils.Preconditions;

/**
 * Loads channels (channel search results) into a list; a click opens the channel. With
 * hideEmptyChannels set, channels without videos are left out.
 */
public final class ChannelListController extends GDataListLoader
        implements AdapterView.OnItemClickListener {

    /**
     * The adapter holding the Channel items themselves: the wrapped one for an ItemLayout grid,
     * since the grid's own getItem returns only the first item of a row.
     */
    private final BaseListAdapter channels;
    private final boolean hideEmptyChannels;
    private final Navigator navigator;
    private final Analytics analytics;

    public ChannelListController(Activity activity, ListCallbacks listCallbacks,
            BaseListAdapter adapter, RequestQueue requestQueue, ErrorHandler errorHandler,
            boolean hideEmptyChannels, Navigator navigator, Analytics analytics) {
        super(activity, listCallbacks, adapter, requestQueue, errorHandler);
        this.hideEmptyChannels = hideEmptyChannels;
        this.navigator = Preconditions.checkNotNull(navigator, "navigator cannot be null");
        this.analytics = Preconditions.checkNotNull(analytics, "analytics cannot be null");
        // An ItemLayout reports clicks with a null AdapterView and a position in its wrapped
        // adapter, so that adapter is kept for onItemClick and the listener is set on the
        // ItemLayout instead of the list.
        if (adapter instanceof ItemLayout) {
            channels = ((ItemLayout) adapter).getWrappedAdapter();
            ((ItemLayout) adapter).setOnItemClickListener(this);
        } else {
            channels = adapter;
            listCallbacks.setOnItemClickListener(this);
        }
    }

    @Override
    public boolean accept(Object entry) {
        // Every entry passes unless hiding is on; then a channel whose videoCount is 0 or less is
        // dropped. The cast expects every entry to be a Channel.
        return !hideEmptyChannels || ((Channel) entry).videoCount > 0;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // A null parent means the click came from an ItemLayout, so the position is read from the
        // stored channels adapter; in a 2-column grid, the item at row 1, column 1 arrives as
        // position 3.
        Adapter adapter = parent != null ? parent.getAdapter() : channels;
        // Positions at or past the count are ignored, and so are null items.
        if (position < adapter.getCount()) {
            Channel channel = (Channel) adapter.getItem(position);
            if (channel != null) {
                // Logs the channel's author and its position in the list before navigating.
                analytics.trackEvent("ChannelSearchResult", channel.author, position);
                navigator.goToChannel(channel.userProfileUri);
            }
        }
    }
}
