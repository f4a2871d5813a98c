package com.norderex.flashback4dot0.core.player;

/**
 * A playback error: its message is shown in the controller overlay, and its reason names the
 * analytics category.
 */
public final class DirectorException extends Exception {
    public final DirectorException$ErrorReason reason;

    public DirectorException(DirectorException$ErrorReason reason, String errorMessage) {
        super(errorMessage);
        this.reason = reason;
    }

    public DirectorException(DirectorException$ErrorReason reason, String errorMessage, Throwable cause) {
        super(errorMessage, cause);
        this.reason = reason;
    }

    public DirectorException(DirectorException$ErrorReason reason, Throwable cause) {
        super(cause);
        this.reason = reason;
    }
}
