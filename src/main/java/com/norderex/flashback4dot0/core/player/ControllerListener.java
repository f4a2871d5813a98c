/*
 * Callback side of the controls: ControllerOverlay and AdOverlay take one through setListener and
 * report each user action as a call. Subtitle picks arrive through the inherited
 * SubtitleSelectionCallback methods.
 */
package com.norderex.flashback4dot0.core.player;

/**
 * Receives what the user does on the player's controls and on the ad overlay, including the
 * subtitle track picked from the controls' list.
 */
public interface ControllerListener extends SubtitleSelectionCallback {
    /** The retry button of an error was pressed. */
    void onRetry();

    void onPlay();

    void onPlayPauseToggled();

    void onPause();

    /** The time bar was touched at the given position in ms. */
    void onSeekTo(int seekTime);

    void onNext();

    void onPrevious();

    void onToggleHQ();

    /** The CC button was pressed: the subtitle tracks are wanted. */
    void onSubtitlesRequested();

    /**
     * Carries the state asked for, not a toggle of the current one.
     */
    void onToggleFullscreen(boolean fullscreen);

    /** The ad itself was clicked. */
    void onAdClicked();

    /** The skip button of a skippable ad has appeared. */
    void onSkipAdShown();

    void onSkipAd();

    /** The "about this ad" link was clicked. */
    void onAdInfoClicked();

    void onControlsShown();

    void onControlsHidden();
}
