/*
 * Follows the surface lifecycle through its own SurfaceHolder callback and attaches the holder to
 * whichever MediaPlayer is set. setMediaPlayer attaches at once if the surface already exists;
 * otherwise surfaceCreated attaches it later, so the two calls may come in either order. Each
 * lifecycle event is passed on to the SurfaceListener. setDimensions stores the video size and
 * requests a layout, and onMeasure fits that ratio into the space given.
 */
package com.norderex.flashback4dot0.core.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * A SurfaceView the MediaPlayer draws on. It keeps the video's aspect ratio inside the space it
 * is given, and hands its surface to the player whenever one exists.
 */
final class VideoSurfaceView extends SurfaceView implements VideoSurface, SurfaceHolder.Callback {

    private MediaPlayer mediaPlayer;
    private SurfaceListener listener;
    /**
     * True between surfaceCreated and surfaceDestroyed; setMediaPlayer hands over the holder only
     * while this is set.
     */
    private boolean created;
    /**
     * Video size in pixels. It stays 0 until setDimensions, and while it is 0, onMeasure keeps the
     * plain default size.
     */
    private int videoWidth;
    private int videoHeight;

    VideoSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setDimensions(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        if (mediaPlayer != null && created) {
            mediaPlayer.setDisplay(getHolder());
        }
    }

    @Override
    public void setSurfaceListener(SurfaceListener listener) {
        this.listener = listener;
    }

    @Override
    public void release() {
        mediaPlayer = null;
        listener = null;
        // After this, no more surface callbacks reach the view, and the player and listener are no
        // longer referenced.
        getHolder().removeCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        created = true;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
        if (listener != null) {
            listener.onCreated();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (listener != null) {
            listener.onChanged();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the player from the dying surface before telling the listener.
        created = false;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
        if (listener != null) {
            listener.onDestroyed();
        }
    }

    /**
     * Fills the given space in one direction and keeps the video's aspect ratio in the other.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // Compares the ratios by cross-multiplying. A 1920x1080 video in a 1000x1000 space
            // gives 1920*1000 > 1000*1080, so the video is the wider one and the height shrinks to
            // 1000*1080/1920 = 562.
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                // Otherwise the space is the wider one, so the height is kept and the width
                // shrinks: 640x480 in 1000x500 gives 500*640/480 = 666.
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }
}
