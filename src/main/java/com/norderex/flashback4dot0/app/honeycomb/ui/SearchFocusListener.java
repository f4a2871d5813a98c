/*
 * Watches the focus of the search view and calls the owner's collapseSearch whenever focus is
 * lost; gaining focus does nothing.
 */
package com.norderex.flashback4dot0.app.honeycomb.ui;

import android.view.View;

/**
 * Closes the search view when it loses the focus.
 */
final class SearchFocusListener implements View.OnFocusChangeListener {

    final MenuHelperImpl owner;

    SearchFocusListener(MenuHelperImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            owner.collapseSearch();
        }
    }
}
