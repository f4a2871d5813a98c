package com.norderex.flashback4dot0.core.ui;

import android.app.Activity;
import android.view.View;

/**
 * A {@link StatusController} under the name the video info view uses for it.
 */
public class StatusView extends StatusController {

    private StatusView(View view, RetryListener retryListener) {
        super(view, retryListener);
    }

    public static StatusView create(Activity activity, View view, RetryListener retryListener) {
        return new StatusView(view, retryListener);
    }
}
