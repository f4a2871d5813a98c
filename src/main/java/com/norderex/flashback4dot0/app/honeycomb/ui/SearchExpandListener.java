/*
 * Relays the search menu item's expand and collapse to every SearchListener in the owner's
 * listeners, in iteration order. Both methods return true, so under Android's contract the expand
 * or collapse always goes ahead.
 */
package com.norderex.flashback4dot0.app.honeycomb.ui;

import android.view.MenuItem;

import com.norderex.flashback4dot0.app.honeycomb.phone.SearchListener;

/**
 * Tells the search listeners that the search view opened or closed.
 */
final class SearchExpandListener implements MenuItem.OnActionExpandListener {

    final MenuHelperImpl owner;

    SearchExpandListener(MenuHelperImpl owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        for (SearchListener listener : owner.listeners) {
            listener.onSearchExpand();
        }
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        for (SearchListener listener : owner.listeners) {
            listener.onSearchCollapse();
        }
        return true;
    }
}
