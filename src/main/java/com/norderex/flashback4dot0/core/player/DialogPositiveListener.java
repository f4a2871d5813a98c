/*
 * Positive-button handler for the don't-show-again dialog: it stores the preference key as true,
 * sets the owner's in-memory flag so later show() calls skip the dialog, then reports acceptance.
 */
package com.norderex.flashback4dot0.core.player;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.norderex.flashback4dot0.core.utils.Util;

final class DialogPositiveListener implements android.content.DialogInterface.OnClickListener {
    final DontShowAgainDialog owner;
    final SharedPreferences preferences;
    final String key;

    DialogPositiveListener(DontShowAgainDialog owner, SharedPreferences preferences, String key) {
        this.owner = owner;
        this.preferences = preferences;
        this.key = key;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // The key is the same one DontShowAgainDialog reads at construction, so new dialogs for
        // this key start suppressed too.
        Util.apply(preferences.edit().putBoolean(key, true));
        owner.dontShowAgain = true;
        owner.listener.onWarningAccepted();
    }
}
