/*
 * Lets the upload form's host react when the form ends, either with the upload queued or aborted.
 */
package com.norderex.flashback4dot0.app.honeycomb.ui;

/**
 * Told when the upload form is done: dismissed once its upload is queued, aborted when the user
 * cancels it or it has no video.
 */
public interface UploadListener {

    void onUploadDismissed();

    void onUploadAborted();
}
