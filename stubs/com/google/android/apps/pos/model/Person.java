// Stand-in for the +1 service client library's models: someone who has +1'd a URL.
package com.google.android.apps.pos.model;

public class Person {
    private final String displayName;
    private final String thumbnailUrl;

    public Person(String displayName, String thumbnailUrl) {
        this.displayName = displayName;
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
