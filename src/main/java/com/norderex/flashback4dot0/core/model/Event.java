/*
 * Models one activity-feed entry as an immutable value whose constructor stores everything
 * unchecked. The Action enum pairs each known action with its message string and with whether its
 * target is a video. The two target tests read that flag and treat a null action as neither kind.
 */
package com.norderex.flashback4dot0.core.model;

import android.net.Uri;

import com.norderex.flashback4dot0.R;

import java.util.Date;

/**
 * An entry of a user's activity feed: a subject user did an action on a target, which is either
 * a video or another user's channel.
 */
public final class Event {

    /**
     * What the subject did. stringId is a format string that takes the subject's name as its
     * argument.
     */
    public enum Action {
        /**
         * The first two actions target a user's channel; every VIDEO_ action targets a video.
         */
        FRIEND_ADDED(R.string.event_friend_added, false),
        USER_SUBSCRIPTION_ADDED(R.string.event_user_subscription_added, false),
        VIDEO_COMMENTED(R.string.event_video_commented, true),
        VIDEO_FAVORITED(R.string.event_video_favorited, true),
        VIDEO_SHARED(R.string.event_video_shared, true),
        VIDEO_UPLOADED(R.string.event_video_uploaded, true),
        VIDEO_RATED(R.string.event_video_rated, true),
        VIDEO_ADDED_TO_PLAYLIST(R.string.event_video_added_to_playlist, true);

        public final int stringId;
        /**
         * Package-private; outside code reads it only through targetIsVideo and targetIsChannel,
         * which also handle a null action.
         */
        final boolean targetsVideo;

        private Action(int stringId, boolean targetsVideo) {
            this.stringId = stringId;
            this.targetsVideo = targetsVideo;
        }
    }

    /** Null when the feed entry has an action this app does not know. */
    public final Action action;
    /** Username of the user who did the action. */
    public final String subject;
    public final Uri subjectUri;
    /** The video id for a video target, the username for a channel target. */
    public final String target;
    /** The target video, or null when it is not a video or could not be found. */
    public final Video targetVideo;
    /** Display name of the target channel. */
    public final String displayUsername;
    /** Events of one batch share a group id; null when not grouped. */
    public final String groupId;
    public final Date when;

    public Event(Action action, String subject, Uri subjectUri, String target, Video targetVideo,
            String displayUsername, String groupId, Date when) {
        this.action = action;
        this.subject = subject;
        this.subjectUri = subjectUri;
        this.target = target;
        this.targetVideo = targetVideo;
        this.displayUsername = displayUsername;
        this.groupId = groupId;
        this.when = when;
    }

    /**
     * Returns false for a null action, as targetIsChannel also does, so an unknown action counts
     * as neither kind. For a known action exactly one of the two is true; for example, VIDEO_RATED
     * gives true here and false from targetIsChannel.
     */
    public boolean targetIsVideo() {
        return action != null && action.targetsVideo;
    }

    public boolean targetIsChannel() {
        return action != null && !action.targetsVideo;
    }
}
