/*
 * On submit, the owner's submitQueryWithSuffix is tried first. If it declines, the listeners are
 * asked in order, and the first one that accepts closes the search and stops the loop.
 */
package com.norderex.flashback4dot0.app.honeycomb.ui;

import android.widget.SearchView;

import com.norderex.flashback4dot0.app.honeycomb.phone.SearchListener;

/**
 * Hands a submitted query to the search listeners; when none takes it, the search view sends it
 * to the app's search screen.
 */
final class SearchQueryListener implements SearchView.OnQueryTextListener {

    final MenuHelperImpl owner;

    SearchQueryListener(MenuHelperImpl owner) {
        this.owner = owner;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (owner.submitQueryWithSuffix(query)) {
            return true;
        }
        for (SearchListener listener : owner.listeners) {
            if (listener.onSearchSubmit(query, false)) {
                owner.collapseSearch();
                return true;
            }
        }
        // Returning false lets the SearchView carry out its default submit action.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Text changes are not handled here and are left to the SearchView.
        return false;
    }
}
