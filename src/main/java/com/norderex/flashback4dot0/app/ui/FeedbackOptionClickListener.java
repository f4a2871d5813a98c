/*
 * Acts on a click in the feedback dialog's list, by row position. Position 0 opens the feedback
 * web page with the app version attached, position 1 starts a bug report, and both close the
 * dialog first.
 */
package com.norderex.flashback4dot0.app.ui;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.YouTubeApplication;
import com.norderex.flashback4dot0.core.utils.FeedbackUtils;
import com.norderex.flashback4dot0.core.utils.HelpUtils;

final class FeedbackOptionClickListener implements AdapterView.OnItemClickListener {
    final FeedbackDialogBuilder builder;
    final Dialog dialog;

    FeedbackOptionClickListener(FeedbackDialogBuilder feedbackDialogBuilder, Dialog dialog) {
        this.builder = feedbackDialogBuilder;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The positions match the order in which FeedbackDialogBuilder adds its options. Any other
        // position does nothing and leaves the dialog open.
        switch (i) {
            case 0:
                this.dialog.dismiss();
                YouTubeApplication application = (YouTubeApplication) this.builder.activity.getApplication();
                // The application must be a YouTubeApplication, which supplies the version name
                // put into the feedback URI.
                HelpUtils.openUri(this.builder.activity, Uri.parse(HelpUtils.getUriWithVersion(this.builder.activity, application.getVersionName(), R.string.uri_feedback)));
                return;
            case 1:
                this.dialog.dismiss();
                FeedbackUtils.startBugReport(this.builder.activity);
                return;
            default:
                return;
        }
    }
}
