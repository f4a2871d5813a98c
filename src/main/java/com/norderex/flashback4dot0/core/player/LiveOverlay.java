/*
 * A full-size, centered, white TextView that rewrites its countdown text once a second through a
 * Handler on the main looper while an event is shown. show() stores the event and starts the
 * cycle, hide() clears it and cancels the next tick, and refresh() decides between showing the
 * time left and finishing.
 */
package com.norderex.flashback4dot0.core.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.model.LiveEvent;
import com.norderex.flashback4dot0.core.utils.Clock;
import com.norderex.flashback4dot0.core.utils.Preconditions;
import com.norderex.flashback4dot0.core.utils.Util;

/**
 * Counts down to the start of an upcoming live event. When the start time is reached the overlay
 * hides and tells its Finishable, which then goes on to play the event.
 */
public final class LiveOverlay extends TextView {

    private static final int REFRESH_MILLIS = 1000;

    private final Clock clock;
    private final Finishable finishable;
    private final Handler handler;
    private final Runnable refresher;
    /** The event shown, or null while hidden. */
    LiveEvent state;

    public LiveOverlay(Context context, Clock clock, Finishable finishable) {
        super(context);
        this.clock = Preconditions.checkNotNull(clock, "clock cannot be null");
        this.finishable = Preconditions.checkNotNull(finishable, "finishable cannot be null");
        handler = new Handler(Looper.getMainLooper());
        // The runnable that refresh posts each second; both refresh and hide remove it before
        // doing anything else.
        refresher = new LiveOverlayRefresher(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setVisibility(View.GONE);
    }

    public void show(LiveEvent event) {
        // Replaces any event shown before; the refresh below cancels the old tick first.
        state = Preconditions.checkNotNull(event, "event cannot be null");
        setVisibility(View.VISIBLE);
        refresh(event);
    }

    public void hide() {
        state = null;
        handler.removeCallbacks(refresher);
        setVisibility(View.GONE);
    }

    /**
     * Shows the time left and refreshes again in a second; once the start is reached, hides and
     * finishes. An event without a start time just says it is starting.
     */
    void refresh(LiveEvent event) {
        handler.removeCallbacks(refresher);
        // A null event only cancels the pending tick.
        if (event == null) {
            return;
        }
        // No tick is posted here, so the starting text stays until show or hide is called again.
        if (event.start == null) {
            setText(R.string.player_live_starting);
            return;
        }
        // Example: a start 90500 ms after now shows 90500 ms formatted and ticks again; once the
        // clock reaches the start, left is zero or less.
        long left = event.start.getTime() - clock.now();
        if (left > 0) {
            setText(getContext().getString(R.string.player_live_starts_in, Util.formatTime(left)));
            handler.postDelayed(refresher, REFRESH_MILLIS);
        } else {
            // hide runs before finish, so the overlay is gone and no tick is left when the
            // Finishable goes on to play.
            hide();
            finishable.finish();
        }
    }
}
