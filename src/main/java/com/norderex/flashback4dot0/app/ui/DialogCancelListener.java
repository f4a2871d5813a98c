/*
 * Passes a cancel of the sign-in dialog on to its listener as onCanceled, so the owner learns that
 * sign-in was abandoned.
 */
package com.norderex.flashback4dot0.app.ui;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final SignInDialog signInDialog;

    DialogCancelListener(SignInDialog signInDialog) {
        this.signInDialog = signInDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.signInDialog.listener.onCanceled();
    }
}
