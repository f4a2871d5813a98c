// Stand-in for the +1 service client library's models: the +1 state of one URL. The id and the
// response id are the URL; isSetByViewer is null when no account asked.
package com.google.android.apps.pos.model;

public class Plusone {
    private final String id;
    private final String responseId;
    private final Metadata metadata;
    private final Boolean setByViewer;
    private final String abuseToken;

    public Plusone(String id, String responseId, Metadata metadata, Boolean setByViewer,
            String abuseToken) {
        this.id = id;
        this.responseId = responseId;
        this.metadata = metadata;
        this.setByViewer = setByViewer;
        this.abuseToken = abuseToken;
    }

    public String getId() {
        return id;
    }

    public String getResponseId() {
        return responseId;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public Boolean isSetByViewer() {
        return setByViewer;
    }

    public String getAbuseToken() {
        return abuseToken;
    }
}
