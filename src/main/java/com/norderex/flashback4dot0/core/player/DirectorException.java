/*
 * Carries a user-facing message and an ErrorReason category, used when playback cannot go on, for
 * example by Director.showError.
 */
package com.norderex.flashback4dot0.core.player;

public final class DirectorException extends Exception {
    public enum ErrorReason {
        REQUEST_FAILED,
        BAD_STATE,
        PLAYER_ERROR,
        NO_STREAMS
    }

    /**
     * Category read by Director.showError to build its analytics event name.
     */
    public final DirectorException.ErrorReason reason;

    public DirectorException(DirectorException.ErrorReason reason, String errorMessage) {
        super(errorMessage);
        this.reason = reason;
    }

    public DirectorException(DirectorException.ErrorReason reason, String errorMessage, Throwable cause) {
        super(errorMessage, cause);
        this.reason = reason;
    }

    /**
     * With only a cause, the message comes from the cause, as in the standard Exception
     * constructor.
     */
    public DirectorException(DirectorException.ErrorReason reason, Throwable cause) {
        super(cause);
        this.reason = reason;
    }
}
