/*
 * Immutable live-broadcast value. Its constructor rejects a null status or video, so the status
 * tests and isPlayable read both without null checks. selfUri and the dates may be null.
 */
package com.norderex.flashback4dot0.core.model;

import android.net.Uri;

import java.util.Date;

/**
 * A scheduled live broadcast and the video it is shown in.
 */
public final class LiveEvent {

    public enum Status {
        /** Not started yet. */
        PENDING,
        /** On air now. */
        ACTIVE,
        /** Over; the video may hold the recording. */
        COMPLETED
    }

    public final Status status;
    public final Video video;
    public final Uri selfUri;
    /** Scheduled or actual start, null when not known. */
    public final Date start;
    /** Scheduled or actual end, null when not known. */
    public final Date end;

    public LiveEvent(Status status, Video video, Uri selfUri, Date start, Date end) {
        if (status == null) {
            throw new NullPointerException("status cannot be null");
        }
        if (video == null) {
            throw new NullPointerException("video cannot be null");
        }
        this.status = status;
        this.video = video;
        this.selfUri = selfUri;
        this.start = start;
        this.end = end;
    }

    public boolean isLiveNow() {
        return status == Status.ACTIVE;
    }

    public boolean isUpcoming() {
        return status == Status.PENDING;
    }

    /**
     * Playable while on air, and afterwards when a recording with a length is left.
     */
    public boolean isPlayable() {
        // For example, ACTIVE is playable whatever the video's duration. COMPLETED with duration 0
        // is not, and PENDING never is.
        return isLiveNow() || (status == Status.COMPLETED && video.duration != 0);
    }
}
