package com.norderex.flashback4dot0.app.ui;

import com.norderex.flashback4dot0.core.model.Video;

/**
 * DelegatingVideoListController calls this only with a non-null video and an in-range position.
 */
public interface VideoClickListener {

	/**
	 * Callback for when a video is clicked.
	 */
	void onVideoClick(Video video, int index);

}
