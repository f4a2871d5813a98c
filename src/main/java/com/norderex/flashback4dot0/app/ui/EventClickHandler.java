/*
 * Opens the matching screen when an event in a list is clicked. Video targets go to the watch
 * screen, with a click record that holds the event's position; any other target opens its channel.
 * The click listener is attached to the adapter or to the list view, depending on the adapter's
 * type.
 */
package com.norderex.flashback4dot0.app.ui;

import android.app.Activity;

import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.Analytics.VideoCategory;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.adapter.BaseListAdapter;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.ListSpec;
import com.norderex.flashback4dot0.core.model.Event;
import com.norderex.flashback4dot0.core.ui.ListCallbacks;
import com.norderex.flashback4dot0.core.utils.Preconditions;

public final class EventClickHandler extends EventListController {
    private final Analytics analytics;
    private final VideoCategory logCategory;
    private final Navigator navigator;
    private final ListSpec referrer;

    public EventClickHandler(Activity activity, Navigator navigator, ListCallbacks listCallbacks, BaseListAdapter baseListAdapter, GDataApi gDataApi, ErrorHandler errorHandler, Analytics analytics, VideoCategory videoCategory, ListSpec listSpec, boolean z) {
        super(activity, listCallbacks, baseListAdapter, gDataApi, errorHandler, false);
        // All four collaborators are checked at construction, so onEventClicked can use them
        // without null checks.
        this.navigator = Preconditions.checkNotNull(navigator, "navigation cannot be null");
        this.analytics = Preconditions.checkNotNull(analytics, "analytics may not be null");
        this.logCategory = Preconditions.checkNotNull(videoCategory, "logCategory may not be null");
        this.referrer = Preconditions.checkNotNull(listSpec, "referrer cannot be null");
        // An adapter that is an ItemLayout gets the click listener itself; for any other adapter,
        // the inherited listView receives it.
        if (baseListAdapter instanceof ItemLayout) {
            ((ItemLayout) baseListAdapter).setOnItemClickListener(this);
        } else {
            listView.setOnItemClickListener(this);
        }
    }

    @Override
    public final void onEventClicked(Event event, int i) {
        // A video event whose targetVideo is still null is ignored: there is no analytics record
        // and no navigation. i is the clicked position, passed to trackItemClick.
        if (event.targetIsVideo()) {
            if (event.targetVideo != null) {
                this.analytics.trackItemClick(this.logCategory, i);
                this.navigator.goToWatch(event.target, false, this.referrer);
                return;
            }
        } else {
            this.navigator.goToChannel(event.target);
        }
    }
}
