/*
 * Handles a tap on a suggestion by reading the SUGGEST_COLUMN_QUERY text at that row of the
 * suggestions cursor. It sets that text as the query with submit set to true, so it is sent as if
 * typed.
 */
package com.norderex.flashback4dot0.app.honeycomb.ui;

import android.app.SearchManager;
import android.database.Cursor;
import android.widget.SearchView;

/**
 * Submits the recent query the user picked from the suggestions.
 */
final class SearchSuggestionListener implements SearchView.OnSuggestionListener {

    final MenuHelperImpl owner;

    SearchSuggestionListener(MenuHelperImpl owner) {
        this.owner = owner;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        // Returning false leaves selection to the default behavior.
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        Cursor cursor = owner.searchView.getSuggestionsAdapter().getCursor();
        cursor.moveToPosition(position);
        owner.searchView.setQuery(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY)), true);
        // Returning true marks the click as handled, so the SearchView runs no suggestion action
        // of its own.
        return true;
    }
}
