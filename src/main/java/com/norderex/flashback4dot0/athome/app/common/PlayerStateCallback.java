/*
 * Receives the decoded reply to PlayerRemote.getPlayerState through RpcResultDispatcher kind 7.
 */
package com.norderex.flashback4dot0.athome.app.common;

public interface PlayerStateCallback {
    public void onPlayerState(AtHomePlayerState state);
}
