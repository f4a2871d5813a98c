/*
 * Each +1 result is matched to a video by looking up its URI in the controller's plusOneVideoIds
 * map. The matching row is then updated through the controller's adapter; errors are dropped.
 */
package com.norderex.flashback4dot0.app.ui;

import com.norderex.flashback4dot0.core.L;

/**
 * Passes +1 results for listed videos on to the list adapter.
 */
final class PlusOneCallback implements com.google.android.plus1.PlusOneCallback {
    final VideoListController helper;
    PlusOneCallback(VideoListController videoListHelper) {
        this.helper = videoListHelper;
    }
    @Override public final void onResult(Object plusOneData) {
        com.google.android.plus1.PlusOneData data = (com.google.android.plus1.PlusOneData) plusOneData;
        String videoId = (String) helper.plusOneVideoIds.get(data.uri);
        // Results whose URI has no mapped video id are ignored.
        if (videoId != null) {
            L.debug();
            helper.adapter.updatePlusOne(videoId, data);
        }
    }
    @Override public final void onError(Exception e) {}
}
