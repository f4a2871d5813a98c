// Stand-in for the +1 service client library: the service refused the request's credentials
// (no auth token, or an account that may not do this).
package com.google.android.apps.pos.network;

import java.io.IOException;

public class PosAuthorizationException extends IOException {
    public PosAuthorizationException(String message) {
        super(message);
    }
}
