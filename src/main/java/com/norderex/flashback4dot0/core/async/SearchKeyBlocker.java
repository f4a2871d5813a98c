/*
 * Dialog key listener that consumes the search key by returning true and lets every other key
 * through by returning false.
 */
package com.norderex.flashback4dot0.core.async;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyBlocker implements DialogInterface.OnKeyListener {

    final FroyoSignInActivity activity;

    SearchKeyBlocker(FroyoSignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface i, int keyCode, KeyEvent event) {
        // block search button
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
