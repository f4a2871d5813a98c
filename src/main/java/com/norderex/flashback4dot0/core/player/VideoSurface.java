/*
 * Abstraction over the view that renders video: it exposes that view, takes a size and a
 * MediaPlayer, reports surface lifecycle to a listener, and can be released.
 */
package com.norderex.flashback4dot0.core.player;

import android.media.MediaPlayer;
import android.view.View;

public interface VideoSurface {
    View getView();
    void setDimensions(int width, int height);
    void setMediaPlayer(MediaPlayer mediaplayer);
    void setSurfaceListener(SurfaceListener surfacelistener);
    void release();
}
