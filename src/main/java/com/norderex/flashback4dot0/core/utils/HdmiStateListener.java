/*
 * Called on every plug report, in or out; isConnected tells which.
 */
package com.norderex.flashback4dot0.core.utils;

/**
 * Told by HdmiReceiver when an HDMI display is plugged in or out.
 */
public interface HdmiStateListener {
   void onRemoteConnected();
}
