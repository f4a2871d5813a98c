/*
 * Runs when the comment dialog appears. It focuses the dialog's text field and asks the input
 * method service to show the soft keyboard for it.
 */
package com.norderex.flashback4dot0.app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class DialogShowListener implements DialogInterface.OnShowListener {

    final EditText input;
    final CommentPoster poster;

    DialogShowListener(CommentPoster commentPoster, EditText edittext) {
        poster = commentPoster;
        input = edittext;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // Focus comes first, so the keyboard request targets this field.
        input.requestFocus();
        InputMethodManager inputmanager = (InputMethodManager) poster.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputmanager != null) {
            // If the input service is missing, this step is skipped.
            inputmanager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }

}
