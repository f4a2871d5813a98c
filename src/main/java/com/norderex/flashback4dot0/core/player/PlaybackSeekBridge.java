/*
 * Implements SeekListener by forwarding each requested position unchanged to
 * MediaActionHelper.seekTo, so a seek source can drive playback through that helper.
 */
package com.norderex.flashback4dot0.core.player;

final class PlaybackSeekBridge implements SeekListener {
    final TvControlsView view;
    final MediaActionHelper helper;

    PlaybackSeekBridge(TvControlsView view, MediaActionHelper helper) {
        this.view = view;
        this.helper = helper;
    }

    @Override
    public final void seekTo(int i) {
        helper.seekTo(i);
    }
}
