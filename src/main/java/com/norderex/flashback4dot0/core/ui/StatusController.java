/*
 * Controls one status row. A show sets the row's text, spinner and retry button together and makes
 * the row visible; hide only hides it. A retry tap hides the button before calling the listener,
 * which then sets the next state.
 */
package com.norderex.flashback4dot0.core.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.utils.Preconditions;

/**
 * Drives a status row made from the status layout: a message with either a spinner, while
 * something loads, or a retry button, after an error. Retry taps go to the given listener.
 */
public class StatusController implements View.OnClickListener {

    private final Context context;
    private final View view;
    private final View progress;
    private final TextView message;
    private final View retry;
    /**
     * May be null; a tap then only hides the button.
     */
    private final RetryListener retryListener;

    /**
     * The view must hold the views of the status layout.
     */
    public StatusController(View view, RetryListener retryListener) {
        this.view = Preconditions.checkNotNull(view, "view cannot be null");
        this.context = view.getContext();
        this.retryListener = retryListener;
        // Looked up once; if the view lacks these ids, findViewById returns null and the
        // setOnClickListener call below throws.
        progress = view.findViewById(R.id.status_progress);
        message = (TextView) view.findViewById(R.id.status_message);
        retry = view.findViewById(R.id.status_retry);
        retry.setOnClickListener(this);
    }

    public static StatusController create(Activity activity, View view, RetryListener retryListener) {
        return new StatusController(view, retryListener);
    }

    /**
     * Empties the row and hides it.
     */
    public final void reset() {
        message.setText(null);
        progress.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);
        hide();
    }

    public final void hide() {
        // Leaves the text, spinner and button as they were; the next show sets all three again.
        view.setVisibility(View.GONE);
    }

    public final void showMessage(int messageId, boolean showProgress) {
        // Resolves the string through the row's own context.
        showMessage(context.getString(messageId), showProgress);
    }

    /**
     * Shows the message, with the spinner when showProgress is set.
     */
    public final void showMessage(CharSequence text, boolean showProgress) {
        show(text, showProgress, false);
    }

    /**
     * Shows an error message, with the retry button when showRetry is set.
     */
    public final void showError(CharSequence text, boolean showRetry) {
        // An error never shows the spinner.
        show(text, false, showRetry);
    }

    /**
     * Every show sets all three parts, so no spinner or button from an earlier state stays
     * visible.
     */
    private void show(CharSequence text, boolean showProgress, boolean showRetry) {
        message.setText(text);
        progress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        retry.setVisibility(showRetry ? View.VISIBLE : View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The button goes away with the tap; the listener shows the next state.
        retry.setVisibility(View.GONE);
        // Checked because the constructor accepts a null listener.
        if (retryListener != null) {
            retryListener.onRetry();
        }
    }
}
