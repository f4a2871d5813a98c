package com.google.android.ytremote.model;

/**
 * Stand-in for the TV remote client library's LoungeToken: a string value.
 */
public final class LoungeToken {
    private final String id;

    public LoungeToken(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LoungeToken && id.equals(((LoungeToken) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
