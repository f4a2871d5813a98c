/*
 * A frame that holds the time bar at its bottom, with a handler that hides the bar after a delay.
 * setPlaying and showControls re-arm a single delayed message 0 on TvControllerHandler, so the
 * timer restarts on each call; hideControls cancels it and hides the bar at once. getCallbacks
 * hands out a fresh TvControllerListener bound to this overlay. The playing flag and the last
 * position from setTimes are package-visible for those helpers.
 */
package com.norderex.flashback4dot0.core.player;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norderex.flashback4dot0.core.utils.Preconditions;

/**
 * The TV player's controls. A remote drives the player through getCallbacks(); while playing the
 * controls hide a few seconds after they were last shown.
 */
public final class TvControllerOverlay extends FrameLayout {

    /**
     * Milliseconds from the last show or play start until message 0 is delivered.
     */
    static final int HIDE_DELAY_MILLIS = 3000;

    final PlaybackControl playerControl;
    final TvControlsView controls;
    private final TvControllerHandler handler;
    boolean playing;
    int currentPosition;

    public TvControllerOverlay(Context context, PlaybackControl playerControl) {
        super(context);
        this.playerControl = Preconditions.checkNotNull(playerControl, "playerControl cannot be null");
        controls = new TvControlsView(context, new MediaActionHelper(playerControl));
        addView(controls, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        handler = new TvControllerHandler(this);
    }

    /**
     * The callbacks a remote reports its keys to.
     */
    public TvControllerCallbacks getCallbacks() {
        return new TvControllerListener(this);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        if (playing) {
            // Starting playback leaves the controls as they are and only re-arms the hide timer.
            scheduleHide();
        } else {
            // Pausing shows the controls; showControls also re-arms the timer, so message 0 still
            // arrives while paused.
            showControls();
        }
    }

    /** Position and duration in ms, buffered part in percent. */
    public void setTimes(int position, int duration, int bufferedPercent) {
        currentPosition = position;
        controls.setTimes(position, duration, bufferedPercent);
    }

    public void showControls() {
        controls.setVisibility(View.VISIBLE);
        scheduleHide();
    }

    public void hideControls() {
        // Drops any pending hide message before hiding.
        handler.removeMessages(0);
        controls.setVisibility(View.GONE);
    }

    private void scheduleHide() {
        // Removing first keeps at most one message pending, so each call pushes the hide back to a
        // full 3000 ms from now.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, HIDE_DELAY_MILLIS);
    }
}
