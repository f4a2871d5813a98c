package com.google.android.ytremote.model;

/**
 * Stand-in for the TV remote client library's PairingCode: a string value.
 */
public final class PairingCode {
    private final String id;

    public PairingCode(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PairingCode && id.equals(((PairingCode) o).id);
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
