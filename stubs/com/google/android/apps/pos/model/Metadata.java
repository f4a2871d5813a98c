// Stand-in for the +1 service client library's models: what the service says of a URL.
package com.google.android.apps.pos.model;

public class Metadata {
    private final GlobalCounts globalCounts;

    public Metadata(GlobalCounts globalCounts) {
        this.globalCounts = globalCounts;
    }

    public GlobalCounts getGlobalCounts() {
        return globalCounts;
    }
}
