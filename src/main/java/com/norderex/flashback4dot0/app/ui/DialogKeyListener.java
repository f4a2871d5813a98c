package com.norderex.flashback4dot0.app.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyListener implements DialogInterface.OnKeyListener {
    final SignInDialog signInDialog;

    DialogKeyListener(SignInDialog signInDialog) {
        this.signInDialog = signInDialog;
    }

    // Consumes the search key so it does not close the dialog.
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Every other key returns false and keeps its default handling, including back.
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
