package com.google.android.ytremote.model;

/**
 * Stand-in for the TV remote client library's ScreenId: a string value.
 */
public final class ScreenId {
    private final String id;

    public ScreenId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ScreenId && id.equals(((ScreenId) o).id);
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
