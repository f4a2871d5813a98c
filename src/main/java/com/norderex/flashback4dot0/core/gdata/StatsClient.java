/*
 * Declares the playback stats reporter that the player drives. prepareVideo and setStreamUri
 * describe what plays. The onVideo and onAd methods report what happens while it plays. Periodic
 * pings stop with cancelPendingPings and start again with schedulePing.
 */
package com.norderex.flashback4dot0.core.gdata;

import android.net.Uri;
import android.os.Handler;

import com.norderex.flashback4dot0.core.model.AdInfo;
import com.norderex.flashback4dot0.core.model.Stream;
import com.norderex.flashback4dot0.core.model.Video;

import java.util.List;

/**
 * Reports playback to the video data server's stats and the ads' tracking URIs. The player's
 * messages reach it through getHandler().
 */
public interface StatsClient {
    /** The handler to add to the player, so the stats hear what the player does. */
    Handler getHandler();

    /** Starts a new stats session: a new nonce, and the counters reset. */
    void onPlaybackStarted();

    /** The video (or the ad, when adInfo holds one) about to play, and its stream quality. */
    void prepareVideo(Video video, AdInfo adInfo, Stream.Quality streamQuality);

    void setStreamUri(Uri streamUri, boolean isEmbedded);

    void reportPlayStarted();

    void onVideoLoaded();

    void onVideoPaused();

    void onVideoSeeked();

    void onVideoResumed();

    void onAdClicked();

    void onAdSkipShown();

    void onAdSkipped();

    void onAdInfoClicked();

    /** Stops the periodic stats pings until schedulePing. */
    void cancelPendingPings();

    /** Resumes the periodic stats pings on their schedule. */
    void schedulePing();

    /** The list the videos are played from, by its ListSpec id. */
    void setReferrer(String referrerId);

    /**
     * Takes the app's referrer lists as a raw List, so the element type is not checked here.
     */
    void setReferrers(List referrerSpecs);

    /** Whether the first stats ping counts the playback, so streams must not count it again. */
    boolean isPlaybackEnabled();

    /**
     * Ends the client's use; nothing here says which calls remain valid afterwards.
     */
    void release();
}
