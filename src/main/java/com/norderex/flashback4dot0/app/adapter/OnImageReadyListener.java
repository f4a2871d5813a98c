/*
 * Notified right after a loaded bitmap is set, before fade-in.
 */
package com.norderex.flashback4dot0.app.adapter;

public interface OnImageReadyListener {

    void onImageReady();
}
