/*
 * Drives a progress bar and two time labels found in a given view: updateProgress sets the
 * current, total and buffered marks, all in the duration's units. The bar's touch listener turns a
 * tap into a seek through the registered SeekListener, which is why duration and seekListener are
 * package-visible: SeekBarTouchListener reads both.
 */
package com.norderex.flashback4dot0.core.player;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.utils.Preconditions;
import com.norderex.flashback4dot0.core.utils.Util;

public final class SeekBarController {
    private final ProgressBar progressBar;
    private final TextView currentTimeView;
    private final TextView totalTimeView;
    /**
     * Read by the touch listener to map a tap to a position; it stays 0 until the first update, so
     * taps before then seek to 0.
     */
    int duration;
    private int position;
    private int bufferedPosition;
    SeekListener seekListener;

    public SeekBarController(View view) {
        totalTimeView = (TextView) view.findViewById(R.id.total_time);
        currentTimeView = (TextView) view.findViewById(R.id.current_time);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        progressBar.setOnTouchListener(new SeekBarTouchListener(this));
    }

    public final void updateProgress(int position, int duration, int bufferingPercent) {
        // Labels are reformatted only when a value changes, avoiding string formatting on repeated
        // identical updates.
        if (this.position != position) {
            this.position = position;
            setTextIfChanged(currentTimeView, Util.formatTime(position));
        }
        if (this.duration != duration) {
            this.duration = duration;
            setTextIfChanged(totalTimeView, Util.formatTime(duration));
        }
        // bufferingPercent is a 0 to 100 share of the duration: 40 percent of 300000 gives 120000.
        // Multiplying first keeps integer precision, so duration times percent must fit in an int.
        bufferedPosition = bufferingPercent * duration / 100;
        progressBar.setMax(this.duration);
        progressBar.setProgress(this.position);
        progressBar.setSecondaryProgress(bufferedPosition);
    }

    /**
     * Rejects null; while no listener is set, taps on the bar are ignored and not consumed.
     */
    public final void setSeekListener(SeekListener seekListener) {
        this.seekListener = Preconditions.checkNotNull(seekListener);
    }

    public final void setControlsVisible(boolean visible) {
        int visibility = View.GONE;
        if (visible) {
            visibility = View.VISIBLE;
        }
        totalTimeView.setVisibility(visibility);
        currentTimeView.setVisibility(visibility);
        progressBar.setVisibility(visibility);
    }

    /**
     * Skips a null view or text, so a layout without one of the labels still updates the rest.
     */
    private static void setTextIfChanged(TextView view, CharSequence text) {
        if (view != null && text != null) {
            view.setText(text);
        }
    }
}
