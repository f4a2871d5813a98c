/*
 * Mutable builder for AtHomePlayerState that PlayerStateRpcCreator uses when decoding.
 */
package com.norderex.flashback4dot0.athome.app.common;

public final class PlayerStateBuilder {
    private int state;
    private String videoId;
    private Ad ad;
    private boolean subtitlesEnabled;

    /**
     * Unset fields reach the constructor as Java defaults: state 0, which equals STATE_PLAYING,
     * null videoId and ad, and subtitles off. Set the state explicitly when building by hand.
     */
    public final AtHomePlayerState build() {
        return new AtHomePlayerState(this.state, this.videoId, this.ad, this.subtitlesEnabled);
    }

    public final PlayerStateBuilder setState(int state) {
        this.state = state;
        return this;
    }

    public final PlayerStateBuilder setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    public final PlayerStateBuilder setAd(Ad ad) {
        this.ad = ad;
        return this;
    }

    public final PlayerStateBuilder setSubtitlesEnabled(boolean subtitlesEnabled) {
        this.subtitlesEnabled = subtitlesEnabled;
        return this;
    }
}
