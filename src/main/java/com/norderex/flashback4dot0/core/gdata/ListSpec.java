/*
 * Carries the id of a list with the source values its plays report; the one constructor makes the
 * id the source and leaves the detail null, and the list prints as its bare id.
 */
package com.norderex.flashback4dot0.core.gdata;

/**
 * Names the list a video was picked from, as the referrer of its playback.
 */
public final class ListSpec {

    public final String id;

    /** The source the stats pings report for plays from this list ("sourceid"). */
    public final String sourceId;

    /** A finer detail of the source for the stats pings ("sdetail"); the app's lists have none. */
    public final String sourceDetail;

    /**
     * A list whose plays are reported with its id as their source.
     */
    public ListSpec(String id) {
        this.id = id;
        this.sourceId = id;
        this.sourceDetail = null;
    }

    @Override
    public String toString() {
        return id;
    }
}
