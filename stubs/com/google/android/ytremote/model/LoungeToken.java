// Stand-in for the TV remote client library's LoungeToken: a string value.
package com.google.android.ytremote.model;

public final class LoungeToken extends StringValue {
    public LoungeToken(String id) {
        super(id);
    }
}
