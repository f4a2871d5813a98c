package com.google.android.ytremote.model;

/**
 * Stand-in for the TV remote client library's SsdpId: a string value.
 */
public final class SsdpId extends StringValue {
    public SsdpId(String id) {
        super(id);
    }
}
