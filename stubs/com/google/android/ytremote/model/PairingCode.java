// Stand-in for the TV remote client library's PairingCode: a string value.
package com.google.android.ytremote.model;

public final class PairingCode extends StringValue {
    public PairingCode(String id) {
        super(id);
    }
}
