/*
 * Positive-button handler for the comment dialog. It hands the dialog's EditText to
 * CommentPoster.postComment, which validates, sends and clears the text.
 */
package com.norderex.flashback4dot0.app.ui;

import android.content.DialogInterface;
import android.widget.EditText;

final class PostClickListener implements DialogInterface.OnClickListener {

    final EditText input;
    final CommentPoster poster;

    PostClickListener(CommentPoster commentPoster, EditText edittext) {
        poster = commentPoster;
        input = edittext;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        poster.postComment(input);
    }

}
