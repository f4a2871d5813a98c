/*
 * Inflates the time bar layout into itself and wraps it in a SeekBarController. Seeks made on the
 * bar reach the MediaActionHelper through a PlaybackSeekBridge, while setTimes pushes position,
 * duration and buffered percent into the controller.
 */
package com.norderex.flashback4dot0.core.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.norderex.flashback4dot0.R;

/**
 * The time bar of the TV player; a touch on it seeks through the media action helper.
 */
public final class TvControlsView extends FrameLayout {

    private final SeekBarController seekBar;

    public TvControlsView(Context context, MediaActionHelper helper) {
        super(context);
        // Passing true adds the inflated views directly as children of this frame, which the
        // SeekBarController is then given.
        LayoutInflater.from(context).inflate(R.layout.player_time_bar, this, true);
        seekBar = new SeekBarController(this);
        seekBar.setSeekListener(new PlaybackSeekBridge(this, helper));
    }

    /** Position and duration in ms, buffered part in percent. */
    public void setTimes(int position, int duration, int bufferedPercent) {
        seekBar.updateProgress(position, duration, bufferedPercent);
    }
}
