/*
 * Input events from a TV controller: confirm, play, pause, next, exit, and seeks by a step factor
 * or to a position.
 */
package com.norderex.flashback4dot0.core.player;

public interface TvControllerCallbacks {
    void onConfirm();
    void onSeekBackward(double d);
    void onSeekTo(int i);
    void onNext();
    void onSeekForward(double d);
    void onPlay();
    void onPause();
    void onExit();
}
