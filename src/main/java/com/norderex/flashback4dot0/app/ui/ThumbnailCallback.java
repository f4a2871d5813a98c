/*
 * Last step of the now-playing chain: shows the notification for the video carried over from the
 * info callback, with the downloaded bitmap on success.
 */
package com.norderex.flashback4dot0.app.ui;

import android.graphics.Bitmap;

import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.model.Video;

final class ThumbnailCallback implements Callback {
	final VideoInfoCallback parent;
	final Video video;

	ThumbnailCallback(VideoInfoCallback videoInfoCallback, Video videoEntry) {
		this.parent = videoInfoCallback;
		this.video = videoEntry;
	}

	@Override
	public void onError(Object state, Exception exception) {
		L.error("Error downloading thumbnai", exception);
		// A failed download still shows the notification, just without a thumbnail image.
		parent.owner.notificationHelper.show(video.id, video.title, null);
	}

	@Override
	public void onResult(Object request, Object result) {
		final Bitmap thumbnail = (Bitmap) result;
		parent.owner.notificationHelper.show(video.id, video.title, thumbnail);
	}
}
