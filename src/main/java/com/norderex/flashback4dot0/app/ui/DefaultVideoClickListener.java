/*
 * When a video is clicked, logs its list index under the category given at construction, then
 * opens the watch screen for the video's id with the autoPlay flag and the list spec as referrer.
 */
package com.norderex.flashback4dot0.app.ui;

import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.gdata.ListSpec;
import com.norderex.flashback4dot0.core.model.Video;

/**
 * Logs the click under the list's category and opens the clicked video with the list as its
 * referrer.
 */
public final class DefaultVideoClickListener implements VideoClickListener {

    private final Navigator navigator;
    private final boolean autoPlay;
    private final ListSpec referrer;
    private final Analytics analytics;
    private final Analytics.VideoCategory category;

    public DefaultVideoClickListener(Navigator navigator, boolean autoPlay, ListSpec referrer,
            Analytics analytics, Analytics.VideoCategory category) {
        // Arguments are stored as given; when DelegatingVideoListController builds this listener,
        // it null-checks each one first.
        this.navigator = navigator;
        this.autoPlay = autoPlay;
        this.referrer = referrer;
        this.analytics = analytics;
        this.category = category;
    }

    @Override
    public void onVideoClick(Video video, int index) {
        analytics.trackItemClick(category, index);
        navigator.goToWatch(video.id, autoPlay, referrer);
    }
}
