package com.norderex.flashback4dot0.core.async;

import android.app.Activity;

import com.norderex.flashback4dot0.core.utils.Preconditions;

/**
 * An implementation of {@link com.norderex.flashback4dot0.core.async.Callback}
 * which delivers messages to the UI thread of the given {@link android.app.Activity}.
 */
public final class MainThreadCallback extends ThreadHopCallback {

    private final Activity activity;

    private MainThreadCallback(Activity activity, Callback callback) {
        super(callback);
        // A null activity fails here rather than later, when a result arrives on another thread.
        this.activity = Preconditions.checkNotNull(activity);
    }

    /**
     * Creates a new MainThreadCallback which forwards messages to the given callback, but executes
     * the method calls on the UI thread of the Activity that is passed in.
     *
     * @param activity The Activity that the UI thread will be from
     * @param callback The callback to decorate
     * @return A new MainThreadCallback wrapping the callback
     */
    public static MainThreadCallback create(Activity activity, Callback callback) {
        return new MainThreadCallback(activity, callback);
    }

    @Override
    protected final void post(Runnable runnable) {
        // runOnUiThread runs the task at once if already on the UI thread, and otherwise queues it
        // there.
        activity.runOnUiThread(runnable);
    }
}
