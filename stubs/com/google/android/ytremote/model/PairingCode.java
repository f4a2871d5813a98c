package com.google.android.ytremote.model;

/**
 * Stand-in for the TV remote client library's PairingCode: a string value.
 */
public final class PairingCode extends StringValue {
    public PairingCode(String id) {
        super(id);
    }
}
