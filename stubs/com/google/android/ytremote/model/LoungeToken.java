package com.google.android.ytremote.model;

/**
 * Stand-in for the TV remote client library's LoungeToken: a string value.
 */
public final class LoungeToken extends StringValue {
    public LoungeToken(String id) {
        super(id);
    }
}
