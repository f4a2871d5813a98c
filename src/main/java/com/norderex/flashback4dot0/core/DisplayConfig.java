/*
 * Wraps a Capabilities object and answers two display questions by delegating to it, with no
 * caching or state of its own.
 */
package com.norderex.flashback4dot0.core;

import android.content.Context;
import android.graphics.Typeface;

import com.norderex.flashback4dot0.core.utils.Preconditions;

/**
 * What the list renderers and the feed screens share about the look of the app, read from the
 * device's capabilities: the app's typeface for feed titles and texts, and whether HD badges are
 * worth showing.
 */
public class DisplayConfig {

    private final Capabilities capabilities;

    public DisplayConfig(Capabilities capabilities) {
        // Fails at construction rather than on first use, since both getters dereference
        // capabilities.
        this.capabilities = Preconditions.checkNotNull(capabilities, "capabilities cannot be null");
    }

    /**
     * The app's typeface, or null when the font could not be loaded.
     */
    public Typeface getTypeface() {
        return capabilities.getTypeface();
    }

    /**
     * Whether video rows show the HD badge: only on screens large enough to show HD at its own
     * size.
     */
    public boolean showsHdBadges(Context context) {
        // The answer depends only on the screen size class that Capabilities reports.
        return capabilities.hasLargeScreen(context);
    }
}
