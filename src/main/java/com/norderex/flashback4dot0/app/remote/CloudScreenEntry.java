/*
 * Wraps a CloudScreen as a ConnectedScreen, showing its name. equals and hashCode both use only
 * the screen id, so two entries for the same screen are equal in sets and maps even when their
 * names differ.
 */
package com.norderex.flashback4dot0.app.remote;

import com.google.android.ytremote.model.CloudScreen;

/**
 * A screen reached through the lounge server; equal to another entry of the same screen id.
 */
public final class CloudScreenEntry implements ConnectedScreen {

    private final CloudScreen screen;

    public CloudScreenEntry(CloudScreen screen) {
        this.screen = screen;
    }

    public CloudScreen getScreen() {
        return screen;
    }

    @Override
    public String getName() {
        return screen.getName();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CloudScreenEntry
                && screen.getScreenId().equals(((CloudScreenEntry) o).screen.getScreenId());
    }

    @Override
    public int hashCode() {
        return screen.getScreenId().hashCode();
    }

    @Override
    public String toString() {
        return screen.getName();
    }
}
