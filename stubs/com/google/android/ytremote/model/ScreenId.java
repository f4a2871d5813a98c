package com.google.android.ytremote.model;

/**
 * Stand-in for the TV remote client library's ScreenId: a string value.
 */
public final class ScreenId extends StringValue {
    public ScreenId(String id) {
        super(id);
    }
}
