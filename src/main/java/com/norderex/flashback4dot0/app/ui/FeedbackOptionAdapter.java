/*
 * Turns FeedbackOption items into list rows. It reuses a recycled row when one is given, or
 * inflates feedback_list_item, then writes the option's title and subtitle string resources into
 * the row's two text views.
 */
package com.norderex.flashback4dot0.app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.adapter.BaseListAdapter;
import com.norderex.flashback4dot0.core.utils.Preconditions;

final class FeedbackOptionAdapter extends BaseListAdapter {
    final FeedbackDialogBuilder builder;
    private final LayoutInflater inflater;

    public FeedbackOptionAdapter(FeedbackDialogBuilder feedbackDialogBuilder, Context context) {
        this.builder = feedbackDialogBuilder;
        Preconditions.checkNotNull(context, "context may not be null");
        // The inflater is taken once from the context checked just above and is reused for every
        // row.
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        // A null view means there is no recycled row. Passing attachToRoot as false lets the
        // ListView attach the row itself.
        View inflate = view == null ? this.inflater.inflate(R.layout.feedback_list_item, viewGroup, false) : view;
        // Every item added to this adapter must be a FeedbackOption, or this cast fails.
        FeedbackOption feedbackOption = (FeedbackOption) getItem(i);
        TextView textView = (TextView) inflate.findViewById(R.id.title);
        TextView textView2 = (TextView) inflate.findViewById(R.id.subtitle);
        // A row layout without a title or subtitle view simply leaves that text unset.
        if (textView != null) {
            textView.setText(feedbackOption.titleId);
        }
        if (textView2 != null) {
            textView2.setText(feedbackOption.subtitleId);
        }
        return inflate;
    }
}
