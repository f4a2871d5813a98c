/*
 * Receives the integer volume returned by PlayerRemote.getVolume through RpcResultDispatcher kind
 * 10.
 */
package com.norderex.flashback4dot0.athome.app.common;

public interface VolumeCallback {
    public void onVolume(int volume);
}
