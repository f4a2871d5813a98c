/*
 * A callback interface that receives the playlist the user chose.
 */
package com.norderex.flashback4dot0.app.ui;

import com.norderex.flashback4dot0.core.model.Playlist;

/**
 * Told which playlist the user picked.
 */
public interface PlaylistChoiceListener {
    void onPlaylistChosen(Playlist playlist);
}
