/*
 * Receives the screen name string returned by PlayerRemote.getScreenName through
 * RpcResultDispatcher kind 13.
 */
package com.norderex.flashback4dot0.athome.app.common;

public interface ScreenNameCallback {
    public void onScreenName(String screenName);
}
