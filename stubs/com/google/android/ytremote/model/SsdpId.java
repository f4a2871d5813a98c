package com.google.android.ytremote.model;

/**
 * Stand-in for the TV remote client library's SsdpId: a string value.
 */
public final class SsdpId {
    private final String id;

    public SsdpId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SsdpId && id.equals(((SsdpId) o).id);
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
