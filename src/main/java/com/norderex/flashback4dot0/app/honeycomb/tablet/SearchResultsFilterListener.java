/*
 * Reloads the owner's search results whenever a new time filter is selected, ignoring the value
 * passed in.
 */
package com.norderex.flashback4dot0.app.honeycomb.tablet;

import com.norderex.flashback4dot0.app.ui.FilterSelectionListener;

final class SearchResultsFilterListener implements FilterSelectionListener {

  final SearchResultsController owner;

  SearchResultsFilterListener(SearchResultsController owner) {
    this.owner = owner;
  }

  @Override
  public void onFilterSelected(Enum value) {
    owner.loadVideos();
  }
}
