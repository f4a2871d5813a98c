package com.norderex.flashback4dot0.core.gdata;

/**
 * Names the list a video was picked from, as the referrer of its playback.
 */
public final class ListSpec {

    public final String id;

    public ListSpec(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
