/*
 * Extends the Apache HTTP error with the response body, so callers can check the status code
 * through the base class and error codes inside the body.
 */
package com.norderex.flashback4dot0.core.async;

import org.apache.http.client.HttpResponseException;

/**
 * An error answer of the video data server, with the error codes its body names.
 */
public final class GDataResponseException extends HttpResponseException {

    private final String body;

    public GDataResponseException(int statusCode, String reason, String body) {
        super(statusCode, reason);
        this.body = body;
    }

    /**
     * True when the account must create a channel before it may do this.
     */
    public final boolean containsYouTubeSignupRequiredError() {
        // A plain substring test; a null body counts as not containing the code.
        return body != null && body.contains("youtube_signup_required");
    }
}
