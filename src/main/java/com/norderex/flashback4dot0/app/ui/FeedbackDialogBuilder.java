/*
 * Builds the feedback dialog: a titled Dialog whose content is a ListView with two options. The
 * adapter renders the options, and a click listener bound to the same dialog acts on the chosen
 * row and dismisses the dialog.
 */
package com.norderex.flashback4dot0.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.utils.Preconditions;

public final class FeedbackDialogBuilder {
    final Activity activity;

    public FeedbackDialogBuilder(Activity activity) {
        this.activity = Preconditions.checkNotNull(activity, "activity may not be null");
    }

    public final Dialog build() {
        Dialog dialog = new Dialog(this.activity);
        dialog.setTitle(R.string.feedback_dialog_title);
        ListView listView = new ListView(this.activity);
        FeedbackOptionAdapter feedbackOptionAdapter = new FeedbackOptionAdapter(this, this.activity);
        // The order of addItem calls sets the row positions: general feedback is position 0 and
        // bug report is position 1. FeedbackOptionClickListener switches on exactly these
        // positions.
        feedbackOptionAdapter.addItem(new FeedbackOption(R.string.feedback_dialog_feedback_option, R.string.feedback_dialog_feedback_subtext));
        feedbackOptionAdapter.addItem(new FeedbackOption(R.string.feedback_dialog_bug_option, R.string.feedback_dialog_bug_subtext));
        listView.setAdapter(feedbackOptionAdapter);
        listView.setOnItemClickListener(new FeedbackOptionClickListener(this, dialog));
        dialog.setContentView(listView);
        return dialog;
    }
}
