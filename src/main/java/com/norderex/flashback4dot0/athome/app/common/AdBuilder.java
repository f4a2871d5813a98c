/*
 * Mutable builder that collects the three Ad values through chained setters and passes them to the
 * package-private Ad constructor.
 */
package com.norderex.flashback4dot0.athome.app.common;

import android.net.Uri;

public final class AdBuilder {
    private String adTitle;
    private Uri clickthroughUri;
    private boolean skippable;

    /**
     * Fields never set pass through as null or false, and each call creates a new Ad from the
     * current values.
     */
    public final Ad build() {
        return new Ad(this.adTitle, this.clickthroughUri, this.skippable);
    }

    public final AdBuilder setAdTitle(String adTitle) {
        this.adTitle = adTitle;
        return this;
    }

    public final AdBuilder setClickthroughUri(Uri clickthroughUri) {
        this.clickthroughUri = clickthroughUri;
        return this;
    }

    public final AdBuilder setSkippable(boolean skippable) {
        this.skippable = skippable;
        return this;
    }
}
