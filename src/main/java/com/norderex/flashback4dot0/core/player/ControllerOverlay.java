/*
 * Contract for the player's control bar. The player sets a Style for what is playing, pushes state
 * through the set and show methods, and receives user actions through the ControllerListener given
 * to setListener. The set methods only update state, while showPaused and showEnded also keep the
 * controls on screen.
 */
package com.norderex.flashback4dot0.core.player;

import android.view.View;

import com.norderex.flashback4dot0.core.model.SubtitleTrack;

import java.util.List;

/**
 * The player's controls: play state, time bar, next/previous, HQ, CC and fullscreen buttons,
 * loading and error states.
 */
public interface ControllerOverlay {

    /**
     * Which controls fit what is playing: an ad, a cued video, a live video, a movie or any other
     * video.
     */
    enum Style {
        YOUTUBE,
        MOVIE,
        LIVE,
        AD,
        CUED
    }

    View getView();

    void setListener(ControllerListener listener);

    void setStyle(Style style);

    void hide();

    void setLoading();

    void setPlaying();

    void setPaused();

    void setEnded();

    /** Shows the controls as paused and keeps them up. */
    void showPaused();

    /** Shows the controls as ended and keeps them up. */
    void showEnded();

    /**
     * allowRetry decides whether the user gets a retry action, which reports back as onRetry.
     */
    void showError(String message, boolean allowRetry);

    void disableControls();

    /** Position and duration in ms, buffered part in percent. */
    void setTimes(int position, int duration, int bufferedPercent);

    void setHasNext(boolean hasNext);

    void setHasPrevious(boolean hasPrevious);

    void setHQ(boolean hq);

    void setHQisHD(boolean hd);

    void setSupportsQualityToggle(boolean supportsQualityToggle);

    /** Redraws the quality button from its current state. */
    void refreshQuality();

    void setHasCc(boolean hasCc);

    void setCcEnabled(boolean ccEnabled);

    /**
     * Offers the tracks to pick from; the pick comes back through the listener's subtitle
     * selection callback.
     */
    void showSubtitleTracks(List<SubtitleTrack> tracks);

    void setFullscreen(boolean fullscreen);

    void setPortrait(boolean portrait);

    void setShowFullscreen(boolean showFullscreen);
}
