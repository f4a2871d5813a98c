/*
 * When the sign-in dialog is dismissed, removes the activity's managed dialog 1003, so the next
 * showDialog(1003) builds a new dialog instead of reusing the old one.
 */
package com.norderex.flashback4dot0.app.ui;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final SignInDialog signInDialog;

    DialogDismissListener(SignInDialog signInDialog) {
        this.signInDialog = signInDialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.signInDialog.activity.removeDialog(1003);
    }
}
