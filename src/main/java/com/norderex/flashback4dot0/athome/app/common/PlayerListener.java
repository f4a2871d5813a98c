/*
 * Callback base for player events with empty default bodies, so a subclass overrides only the
 * events it needs. PlayerEventListener calls these after decoding each event.
 */
package com.norderex.flashback4dot0.athome.app.common;

import android.support.place.connector.EventListener;
import android.support.place.rpc.RpcContext;

public class PlayerListener extends EventListener.Listener {
    public void onPlayerStateChanged(AtHomePlayerState state, RpcContext rpcContext) {
    }

    public void onVideoProgress(int currentTime, RpcContext rpcContext) {
    }

    public void onVolumeChanged(int volume, RpcContext rpcContext) {
    }

    public void onScreenNameChanged(String screenName, RpcContext rpcContext) {
    }
}
