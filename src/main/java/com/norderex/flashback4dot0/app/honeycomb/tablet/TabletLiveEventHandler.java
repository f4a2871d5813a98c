/*
 * Live event list controller for the tablet browse screen. It keeps a reference to its
 * BrowseActivityController and passes each event to that class's static isShownInLiveFeed check.
 * Every other constructor argument goes straight through to LiveEventListController.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import android.app.Activity;

import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.app.honeycomb.ui.LiveEventAdapter;
import com.norderex.flashback4dot0.app.honeycomb.ui.LiveEventListController;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.ErrorHandler;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.ListSpec;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.LiveEvent;
import com.norderex.flashback4dot0.core.ui.ListCallbacks;

final class TabletLiveEventHandler extends LiveEventListController {
    /**
     * The owning screen, passed as the first argument to isShownInLiveFeed for every event.
     */
    final BrowseActivityController tabletScreen;

    TabletLiveEventHandler(BrowseActivityController tabletScreen, Activity ctx, Navigator navigator, ListCallbacks callbacks,
            LiveEventAdapter listAdapter, GDataApi dataService, ErrorHandler errorHandler, ImageClient imageClient, 
            Analytics analytics, Analytics.VideoCategory videoCategory, ListSpec listSpec) {
        super(ctx, navigator, callbacks, listAdapter, dataService, errorHandler, imageClient, analytics, videoCategory, listSpec);
        // Assigned after the superclass constructor has finished, so it is set only once
        // construction completes.
        this.tabletScreen = tabletScreen;
    }

    @Override
    public final boolean handleEvent(LiveEvent event) {
        // The result of isShownInLiveFeed is returned unchanged, so the owning screen decides whether
        // the event counts as handled.
        return BrowseActivityController.isShownInLiveFeed(tabletScreen, event);
    }
}
