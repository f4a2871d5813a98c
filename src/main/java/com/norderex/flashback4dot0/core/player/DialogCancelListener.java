/*
 * Treats cancelling the don't-show-again dialog the same as its negative button: the owner's
 * listener is told the warning was declined, and no preference is written.
 */
package com.norderex.flashback4dot0.core.player;

import android.content.DialogInterface;

final class DialogCancelListener implements android.content.DialogInterface.OnCancelListener {
    final DontShowAgainDialog dialog;

    DialogCancelListener(DontShowAgainDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        dialog.listener.onWarningDeclined();
    }
}
