/*
 * Holds the browse controller given at construction and calls its refreshVideos once for every
 * selection event; it keeps no state of its own.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import com.norderex.flashback4dot0.app.ui.FilterSelectionListener;

/**
 * Any filter selection triggers a full refresh; the chosen filter value is not used here.
 */
final class LiveFeedFilterListener implements FilterSelectionListener {
    final BrowseActivityController owner;

    LiveFeedFilterListener(BrowseActivityController tabletScreen) {
        owner = tabletScreen;
    }

    @Override
    public final void onFilterSelected(Enum filter) {
        owner.refreshVideos();
    }
}
