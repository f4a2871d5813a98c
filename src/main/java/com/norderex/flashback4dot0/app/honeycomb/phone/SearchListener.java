package com.norderex.flashback4dot0.app.honeycomb.phone;

/**
 * Listener to notify about search changes.
 */
public interface SearchListener {

	/**
	 * Fired when the search view expand.
	 */
	public void onSearchExpand();

	/**
	 * Fired when the search view collapse.
	 */
	public void onSearchCollapse();

	/**
	 * Fired when the search key is pressed
	 */
	public boolean onSearchSubmit(String query, boolean b);
}
