package com.norderex.flashback4dot0.app.ui;

/**
 * DelegatingVideoListController asks this only when the long-clicked item is a non-null video.
 */
public interface LongClickChecker {
	/**
	 * Determines if we should handle a long click
	 *
	 * @return {@code true} if we should handle the long click
	 */
	boolean shouldHandleLongClick();
}
