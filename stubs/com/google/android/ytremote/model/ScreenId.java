// Stand-in for the TV remote client library's ScreenId: a string value.
package com.google.android.ytremote.model;

public final class ScreenId extends StringValue {
    public ScreenId(String id) {
        super(id);
    }
}
