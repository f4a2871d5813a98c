package com.norderex.flashback4dot0.core.player;

/**
 * Sends seek bar seeks on to the media action helper.
 */
final class PlaybackSeekBridge implements SeekListener {
    final TvControlsView view;
    final MediaActionHelper helper;

    PlaybackSeekBridge(TvControlsView tvcontrolsview, MediaActionHelper mediaactionhelper) {
        view = tvcontrolsview;
        helper = mediaactionhelper;
    }

    @Override
    public final void seekTo(int i) {
        helper.seekTo(i);
    }
}
