/*
 * Receives the fetch of one video for a fixed list index of VideoListNavigator and stores the
 * video and its request in the navigator's arrays under the navigator's lock; errors go to the
 * navigator's fail().
 */
package com.norderex.flashback4dot0.core.async.navigation;

import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.async.GDataRequest;
import com.norderex.flashback4dot0.core.model.Video;

final class IndexedVideoCallback implements Callback {
    final VideoListNavigator navigator;
    private final int index;

    public IndexedVideoCallback(VideoListNavigator navigator, int index) {
        this.navigator = navigator;
        this.index = index;
    }

    @Override
    public final void onError(Object request, Exception e) {
        navigator.fail((GDataRequest) request, e);
    }

    @Override
    public final void onResult(Object request, Object response) {
        Video video = (Video) response;
        synchronized (navigator) {
            navigator.videos[index] = video;
            navigator.requests[index] = (GDataRequest) request;
            // Only a fetch that is still awaited resumes navigation, and it seeks pendingIndex,
            // the latest target, which may differ from index and start another fetch; after
            // cancel() the video is cached but nothing is delivered.
            if (navigator.loading) {
                navigator.loading = false;
                navigator.seek(navigator.pendingIndex);
            }
        }
    }
}
