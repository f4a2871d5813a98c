/*
 * Receives the fetched video entry for the now-playing notification and requests its default
 * thumbnail. It passes a new ThumbnailCallback that carries the entry, so its id and title reach
 * the notification. A failed fetch is only logged, so no notification is shown.
 */
package com.norderex.flashback4dot0.app.ui;

import com.norderex.flashback4dot0.core.L;
import com.norderex.flashback4dot0.core.async.Callback;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.model.Video;

final class VideoInfoCallback implements Callback {
	private final ImageClient imageLoader;
	final NowPlayingNotifier owner;

	@Override
	public void onError(Object state, Exception exception) {
		L.error("Error downloading video info", exception);
	}

	@Override
	public void onResult(Object request, Object result) {
		Video videoEntry = (Video) result;
		imageLoader.loadImage(videoEntry.defaultThumbnailUri,
				new ThumbnailCallback(this, videoEntry));
	}
	
	VideoInfoCallback(NowPlayingNotifier nowPlayingNotifier, ImageClient imageLoader) {
		this.owner = nowPlayingNotifier;
		this.imageLoader = imageLoader;
	}
}
