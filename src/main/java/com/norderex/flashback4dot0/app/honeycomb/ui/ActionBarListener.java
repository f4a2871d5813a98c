/*
 * Adds to SearchListener a call for the overlay becoming visible or hidden, and a pair of calls
 * for the start and end of a seek.
 */
package com.norderex.flashback4dot0.app.honeycomb.ui;

import com.norderex.flashback4dot0.app.honeycomb.phone.SearchListener;

/**
 * Hears what covers the action bar of a watch screen: its search, the overlay shown over it and a
 * seek under way.
 */
public interface ActionBarListener extends SearchListener {

  void onFullscreenChanged(boolean isVisible);

  void onSeekStart();

  void onSeekEnd();
}
