package com.norderex.flashback4dot0.core.gdata;

import android.net.Uri;

import com.norderex.flashback4dot0.core.async.Callback;

/**
 * Each method takes the ping URI and a Callback for the outcome.
 */
public interface UriPinger {
    public void sendStartPing(Uri pingUri, Callback handler);
    public void sendProgressPing(Uri pingUri, Callback handler);
    public void sendSeekPing(Uri pingUri, Callback handler);
    public void sendEndPing(Uri pingUri, Callback handler);
}
