package com.norderex.flashback4dot0.core.player;

import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a touch on the progress bar into a seek position.
 */
final class SeekBarTouchListener implements android.view.View.OnTouchListener {
    final SeekBarController controller;

    SeekBarTouchListener(SeekBarController controller) {
        this.controller = controller;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        boolean flag = false;
        // Only ACTION_DOWN on an enabled view with a listener seeks, and the event is consumed
        // only then.
        if (view.isEnabled() && motionevent.getAction() == MotionEvent.ACTION_DOWN &&
                controller.seekListener != null) {
            // The touch fraction of the width times the duration, both in ms. With duration 200000
            // and a touch at 50 of 100, the seek is to 100000.
            float f = controller.duration * motionevent.getX() / (float) (view.getRight() - view.getLeft());
            controller.seekListener.seekTo((int) f);
            flag = true;
        }
        return flag;
    }
}
