// Stand-in for the TV remote client library's SsdpId: a string value.
package com.google.android.ytremote.model;

public final class SsdpId extends StringValue {
    public SsdpId(String id) {
        super(id);
    }
}
