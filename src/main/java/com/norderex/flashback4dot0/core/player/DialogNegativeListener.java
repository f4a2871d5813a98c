/*
 * Negative-button handler for the don't-show-again dialog: it reports the warning as declined and
 * leaves the stored preference and the dontShowAgain flag unchanged.
 */
package com.norderex.flashback4dot0.core.player;

import android.content.DialogInterface;

final class DialogNegativeListener implements android.content.DialogInterface.OnClickListener {
    final DontShowAgainDialog dialog;

    DialogNegativeListener(DontShowAgainDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialog.listener.onWarningDeclined();
    }
}
