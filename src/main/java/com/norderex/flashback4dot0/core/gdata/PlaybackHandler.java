/*
 * Runs the playback reporting state machine on the reporter's own looper thread. Each Message code
 * maps to one step that reads and updates the fields of the owning PlaybackStatsReporter: pinging
 * ad tracking URIs while an ad plays, tracking analytics events, opening and closing watch
 * segments, and stepping through claimed-content pings. Because every branch runs on that single
 * thread, state changes are applied in message order. PREPARE sets up a video, LOAD_END starts
 * stats, PROGRESS drives the quartile and claimed pings, and RELEASE stops the looper.
 */
package com.norderex.flashback4dot0.core.gdata;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norderex.flashback4dot0.core.model.AdInfo;
import com.norderex.flashback4dot0.core.model.Stream;

import java.util.List;

/**
 * PlaybackStatsReporter's constructor builds one on its HandlerThread's looper and passes itself
 * as the owner.
 */
final class PlaybackHandler extends Handler {

    /**
     * The reporter itself posts only the codes above 100. The lower codes reach this handler
     * through the Handler that getHandler exposes.
     */
    private static final int MESSAGE_END = 4;
    private static final int MESSAGE_ERROR = 9;

    /**
     * Carries an Object array of video id, claimed flag, duration, ad info and stream quality.
     */
    static final int MESSAGE_PREPARE = 101;
    static final int MESSAGE_RELEASE = 102;
    static final int MESSAGE_LOAD = 103;
    static final int MESSAGE_PAUSE = 107;
    static final int MESSAGE_RESUME = 105;
    static final int MESSAGE_SEEK = 106;
    private static final int MESSAGE_BUFFER_START = 6;
    private static final int MESSAGE_BUFFER_END = 7;
    private static final int MESSAGE_LOAD_END = 1;
    private static final int MESSAGE_PLAY_ENDED = 8;
    private static final int MESSAGE_PLAYBACK_STARTED = 2;
    private static final int MESSAGE_PROGRESS = 5;
    private static final int MESSAGE_PLAYBACK_PAUSED = 3;

    final PlaybackStatsReporter owner;

    public PlaybackHandler(PlaybackStatsReporter owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case MESSAGE_LOAD_END: {
                // Impression URIs are pinged when an ad is playing, and also when ad info exists
                // without an ad video.
                if (this.owner.hasAds || this.owner.streamInfo != null && this.owner.streamInfo.adVideo == null) {
                    this.owner.pingUris(this.owner.streamInfo.impressionUris);
                }

                // Set once per session, since onPlaybackStarted clears it. The first stats ping
                // here has pingCount 0, so it is sent even for an unsampled session. BUFFER_START
                // and BUFFER_END act only after this point.
                if (!this.owner.hasAds && !this.owner.adsStarted) {
                    this.owner.adsStarted = true;
                    this.owner.sendStatsPing();
                    this.owner.reportPlayStarted();
                }

                this.owner.ended = false;
                break;
            }
            case MESSAGE_PLAYBACK_STARTED: {
                if (this.owner.hasAds) {
                    // adStage 0 means the ad has not started yet: the first start pings the start
                    // URIs and moves to stage 1, and any later start counts as a resume.
                    if (this.owner.adStage == 0) {
                        this.owner.pingUris(this.owner.streamInfo.startUris);
                        this.owner.adStage = 1;
                    } else {
                        this.owner.pingUris(this.owner.streamInfo.resumeUris);
                    }
                }

                // beginWatchSegment ignores this call while an ad plays, so only content playback
                // opens a segment.
                this.owner.beginWatchSegment();
                break;
            }
            case MESSAGE_PLAYBACK_PAUSED: {
                if (this.owner.hasAds) {
                    this.owner.pingUris(this.owner.streamInfo.pauseUris);
                }

                this.owner.endWatchSegment();
                break;
            }
            case MESSAGE_END: {
                if (this.owner.hasAds) {
                    this.owner.pingUris(this.owner.streamInfo.closeUris);
                    break;
                }

                // ended is set by PLAY_ENDED. A stop right after a natural end is not tracked as
                // PlayStopped, and the flag is cleared for the next play.
                if (!this.owner.ended) {
                    this.owner.analytics.trackEvent("PlayStopped", this.owner.streamQuality, this.owner.isEmbedded, this.owner.positionSeconds);
                } else {
                    this.owner.ended = false;
                }

                this.owner.endWatchSegment();
                break;
            }
            case MESSAGE_PROGRESS: {
                int position = message.arg1;
                // Whole seconds, truncated: 12999 ms gives 12.
                this.owner.positionSeconds = position / 1000;
                if (this.owner.hasAds) {
                    // obj carries the duration in ms. For a 60000 ms ad, position 32000 gives
                    // quartile 2 (32000*4/60000).
                    int quartile = PlaybackStatsReporter.quartileIndex(position, ((Integer) message.obj).intValue());
                    if (quartile >= this.owner.adStage) {
                        // Ping only the latest quartile reached that has URIs.
                        for (int stage = quartile; stage >= this.owner.adStage; --stage) {
                            List uris = this.owner.quartilePingUris(stage);
                            if (this.owner.pingUris(uris)) {
                                break;
                            }
                        }

                        // Reaching quartile 4 at the end sets adStage to 5, the same value ERROR
                        // checks before pinging close URIs.
                        this.owner.adStage = quartile + 1;
                    }

                    // Sent once per ad when playback reaches 30 s; PLAY_ENDED sends it for ads
                    // that end sooner.
                    if (!this.owner.adPingSent && this.owner.positionSeconds >= 30) {
                        this.owner.pingUris(this.owner.streamInfo.thirtySecondsUris);
                        this.owner.adPingSent = true;
                    }
                    break;
                }

                // Claimed-content pings go out at 0 s, 20 s and 30 s, at most one stage per
                // progress message. After stage 3, pingStage is 4 and nothing more is sent until
                // startPingSequence resets it to 1.
                if (this.owner.claimed && (this.owner.pingStage == 1 && position >= 0 || this.owner.pingStage == 2 && position >= 20000 || this.owner.pingStage == 3 && position >= 30000)) {
                    // The nonce from startPingSequence is passed as the playlist argument, so all
                    // three pings of a sequence share one plid.
                    Uri uri = this.owner.buildPingUri(this.owner.videoId, this.owner.playbackNonce, this.owner.pingStage, position);
                    this.owner.pingUri(uri);
                    ++this.owner.pingStage;
                }
                break;
            }
            case MESSAGE_BUFFER_START: {
                if (this.owner.adsStarted) {
                    // Buffering closes the open segment so that stalled time is not counted as
                    // watched; BUFFER_END reopens it.
                    ++this.owner.bufferEvents;
                    this.owner.endWatchSegment();
                }
                break;
            }
            case MESSAGE_BUFFER_END: {
                if (this.owner.adsStarted) {
                    this.owner.beginWatchSegment();
                }
                break;
            }
            case MESSAGE_PLAY_ENDED: {
                if (this.owner.hasAds) {
                    if (!this.owner.adPingSent) {
                        this.owner.pingUris(this.owner.streamInfo.thirtySecondsUris);
                        this.owner.adPingSent = true;
                    }

                    this.owner.pingUris(this.owner.streamInfo.completeUris);
                    // Clearing hasAds re-enables segment recording and the content branches of
                    // later messages.
                    this.owner.hasAds = false;
                } else {
                    this.owner.analytics.trackEvent("PlayEnded", this.owner.streamQuality, this.owner.isEmbedded);
                    if (this.owner.claimed) {
                        // A claimed video that ends restarts the ping sequence with a fresh nonce,
                        // so a replay pings again from stage 1.
                        this.owner.startPingSequence();
                    }

                    this.owner.endWatchSegment();
                }

                // The position resets to 0, and setting ended makes a following END skip
                // PlayStopped.
                this.owner.positionSeconds = 0;
                this.owner.ended = true;
                break;
            }
            case MESSAGE_ERROR: {
                if (this.owner.hasAds) {
                    // Stage 5 means close URIs need no further ping, so repeated errors send close
                    // only once.
                    if (this.owner.adStage != 5) {
                        this.owner.pingUris(this.owner.streamInfo.closeUris);
                        this.owner.adStage = 5;
                    }

                    this.owner.hasAds = false;
                    this.owner.analytics.trackEvent("AdPlayError", (Stream.Quality) null, this.owner.isEmbedded, this.owner.positionSeconds);
                    break;
                }

                // An attached object marks an exception. With arg1 of 1 and a nonzero arg2, the
                // name carries arg2 (arg2 7 gives PlayErrorMediaUnknown7); otherwise it carries
                // arg1 (arg1 3 gives PlayError3).
                if (message.obj != null) {
                    this.owner.analytics.trackEvent("PlayErrorException", this.owner.streamQuality, this.owner.isEmbedded, this.owner.positionSeconds);
                } else if (message.arg1 == 1 && message.arg2 != 0) {
                    this.owner.analytics.trackEvent("PlayErrorMediaUnknown" + message.arg2, this.owner.streamQuality, this.owner.isEmbedded, this.owner.positionSeconds);
                } else {
                    this.owner.analytics.trackEvent("PlayError" + message.arg1, this.owner.streamQuality, this.owner.isEmbedded, this.owner.positionSeconds);
                }

                this.owner.endWatchSegment();
                break;
            }
            // Seek: the new position in milliseconds is in arg1.
            case 10: {
                // The segment closes at the old position before the jump; a new one opens on the
                // next start or buffer end.
                this.owner.endWatchSegment();
                this.owner.positionSeconds = message.arg1 / 1000;
                break;
            }
            case MESSAGE_PREPARE: {
                // The array order must match prepareVideo (id, claimed, duration, ad info,
                // quality); any other order fails the casts.
                Object[] data = (Object[]) message.obj;
                String videoId = (String) data[0];
                boolean claimed = ((Boolean) data[1]).booleanValue();
                int duration = ((Integer) data[2]).intValue();
                AdInfo adInfo = (AdInfo) data[3];
                Stream.Quality quality = (Stream.Quality) data[4];

                this.owner.startPlayback(videoId, claimed, duration, adInfo, quality);
                break;
            }
            case MESSAGE_RELEASE: {
                // This runs on the handler thread, so myLooper is this handler's looper. Pending
                // messages, including scheduled stats pings, are then dropped.
                Looper.myLooper().quit();
                this.removeCallbacksAndMessages(null);
                break;
            }
            case MESSAGE_LOAD: {
                if (this.owner.hasAds) {
                    this.owner.pingUris(this.owner.streamInfo.videoLoadedUris);
                }
                break;
            }
            // Periodic stats report.
            case 104: {
                // Stats pings stop at 400 per session; while sampled, sendStatsPing schedules the
                // next 104 itself.
                if (this.owner.pingCount < 400) {
                    this.owner.sendStatsPing();
                }
                break;
            }
            case MESSAGE_RESUME: {
                if (this.owner.hasAds) {
                    this.owner.pingUris(this.owner.streamInfo.videoResumedUris);
                }
                break;
            }
            case MESSAGE_SEEK: {
                if (this.owner.hasAds) {
                    this.owner.pingUris(this.owner.streamInfo.videoSeekedUris);
                }
                break;
            }
            case MESSAGE_PAUSE: {
                if (this.owner.hasAds) {
                    this.owner.pingUris(this.owner.streamInfo.videoPausedUris);
                }
                break;
            }
            default:
                break;
        }

    }
}
