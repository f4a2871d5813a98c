/*
 * Negative-button handler for the comment dialog: it cancels the dialog and empties the text
 * field, so a later opening starts blank.
 */
package com.norderex.flashback4dot0.app.ui;

import android.content.DialogInterface;
import android.widget.EditText;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final CommentPoster poster;
    final EditText input;

    CancelClickListener(CommentPoster commentPoster, EditText edittext) {
        poster = commentPoster;
        input = edittext;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.cancel();
        input.setText(null);
    }
}
