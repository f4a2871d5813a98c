// Stand-in for the TV remote client library's argument checks.
package com.google.android.ytremote.util;

public final class b {
    public static Object a(Object reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
