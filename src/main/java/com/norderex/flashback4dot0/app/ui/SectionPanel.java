/*
 * Wraps a StatusController on one footer view. After each status change it notifies the section's
 * adapter, so the adapter counts the footer row again.
 */
package com.norderex.flashback4dot0.app.ui;

import android.view.View;

import com.norderex.flashback4dot0.core.ui.RetryListener;
import com.norderex.flashback4dot0.core.ui.StatusController;

/**
 * The status footer of one list section: a message with a spinner while the section loads, or an
 * error with a retry button. The footer row is counted by its FooterWrapperAdapter only while it
 * is visible, so the adapter is told of every change.
 */
public final class SectionPanel {

    private final StatusController status;
    private final FooterWrapperAdapter adapter;

    public SectionPanel(View footer, FooterWrapperAdapter adapter, RetryListener retryListener) {
        this.status = new StatusController(footer, retryListener);
        this.adapter = adapter;
    }

    public void showMessage(String message, boolean showProgress) {
        status.showMessage(message, showProgress);
        // Must follow the status change, because the adapter reads the footer's new visibility
        // when it recounts.
        adapter.notifyDataSetChanged();
    }

    public void showError(String message, boolean canRetry) {
        status.showError(message, canRetry);
        adapter.notifyDataSetChanged();
    }

    public void hide() {
        status.hide();
        adapter.notifyDataSetChanged();
    }
}
