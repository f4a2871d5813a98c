/*
 * Turns incoming player event calls into PlayerListener callbacks. PlayerRemote.startListening
 * creates one per listener and registers it for the player endpoint. process then matches each
 * event name, decodes its arguments from the raw bytes and calls the matching listener method with
 * the RpcContext.
 */
package com.norderex.flashback4dot0.athome.app.common;

import android.support.place.connector.Broker;
import android.support.place.connector.EventListener;
import android.support.place.rpc.RpcContext;
import android.support.place.rpc.RpcData;
import android.support.place.rpc.RpcError;

/**
 * Listens to player events and broadcasts them to the Listener
 */
final class PlayerEventListener extends EventListener {
    private PlayerListener listener;
    final PlayerRemote owner;

    public PlayerEventListener(PlayerRemote player, Broker broker, PlayerListener listener) {
        // The listener goes to the base class and is also kept here for the typed callbacks.
        super(broker, listener);
        this.owner = player;
        this.listener = listener;
    }

    @Override
    public final byte[] process(String name, byte [] argsBytes, RpcContext rpcContext, RpcError rpcError) {
        AtHomePlayerState state;
        RpcData args = new RpcData(argsBytes);

        // Arguments are read under the fixed keys state, currentTime, volume and name.
        if("onPlayerStateChanged".equals(name)) {
            state = (AtHomePlayerState) args.getFlattenable("state",
                    AtHomePlayerState.RPC_CREATOR);
            listener.onPlayerStateChanged(state, rpcContext);
        } else if("onVideoProgress".equals(name)) {
            int currentTimeMillis = args.getInteger("currentTime");
            listener.onVideoProgress(currentTimeMillis, rpcContext);
        } else if("onVolumeChanged".equals(name)) {
            int volume = args.getInteger("volume");
            listener.onVolumeChanged(volume, rpcContext);
        } else if("onScreenNameChanged".equals(name)) {
            String screenName = args.getString("name");
            listener.onScreenNameChanged(screenName, rpcContext);
        } else {
            // Names not handled here fall through to the base class, whose result is returned.
            return super.process(name, argsBytes, rpcContext, rpcError);
        }
        // Handled events send back no reply bytes.
        return null;
    }
}
