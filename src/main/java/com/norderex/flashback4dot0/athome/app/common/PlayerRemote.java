/*
 * Client proxy for a remote player endpoint. Each command packs its arguments into a fresh
 * RpcData, serializes it and sends it through the Broker under a fixed method name. Commands
 * without a reply pass a null result handler. The three queries pass an RpcResultDispatcher tagged
 * with a kind code that selects how the reply is decoded and which callback gets it.
 * startListening and stopListening manage a single PlayerEventListener held in a field.
 */
package com.norderex.flashback4dot0.athome.app.common;

import android.support.place.connector.Broker;
import android.support.place.rpc.EndpointInfo;
import android.support.place.rpc.RpcData;
import android.support.place.rpc.RpcErrorHandler;

public final class PlayerRemote {
    private Broker broker;
    private EndpointInfo endpoint;
    private PlayerEventListener playerEventListener;

    public PlayerRemote(Broker broker, EndpointInfo endpoint) {
        this.broker = broker;
        this.endpoint = endpoint;
    }

    /**
     * Sent as playYouTubeVideo with the id under videoId, while requestPlay is the variant that
     * also carries a resume time.
     */
    public final void playVideo(String videoId, RpcErrorHandler errorHandler) {
        RpcData requestData = new RpcData();
        requestData.putString("videoId", videoId);
        this.broker.sendRpc(this.endpoint, "playYouTubeVideo", requestData.serialize(), null, errorHandler);
    }

    public final void play(RpcErrorHandler errorHandler) {
        // Commands without arguments still send an empty serialized RpcData rather than null.
        this.broker.sendRpc(this.endpoint, "play", new RpcData().serialize(), null, errorHandler);
    }

    public final void pause(RpcErrorHandler errorHandler) {
        this.broker.sendRpc(this.endpoint, "pause", new RpcData().serialize(), null, errorHandler);
    }

    public final void stop(RpcErrorHandler errorHandler) {
        this.broker.sendRpc(this.endpoint, "stop", new RpcData().serialize(), null, errorHandler);
    }

    public final void seekTo(int time, RpcErrorHandler errorHandler) {
        RpcData requestData = new RpcData();
        requestData.putInteger("time", time);
        this.broker.sendRpc(this.endpoint, "seekTo", requestData.serialize(), null, errorHandler);
    }

    public final void reportAdClickthrough(RpcErrorHandler errorHandler) {
        this.broker.sendRpc(this.endpoint, "reportAdClickthrough", new RpcData().serialize(), null, errorHandler);
    }

    public final void getPlayerState(PlayerStateCallback cb, RpcErrorHandler errorHandler) {
        // Kind 7 must match the getPlayerState case in RpcResultDispatcher, which casts cb to
        // PlayerStateCallback.
        this.broker.sendRpc(this.endpoint, "getPlayerState", new RpcData().serialize(), new RpcResultDispatcher(this, 7, cb), errorHandler);
    }

    public final void getVolume(VolumeCallback cb, RpcErrorHandler errorHandler) {
        // Kind 10 selects the VolumeCallback branch of RpcResultDispatcher.
        this.broker.sendRpc(this.endpoint, "getVolume", new RpcData().serialize(), new RpcResultDispatcher(this, 10, cb), errorHandler);
    }

    public final void setVolume(int volume, RpcErrorHandler errorHandler) {
        RpcData requestData = new RpcData();
        requestData.putInteger("volume", volume);
        this.broker.sendRpc(this.endpoint, "setVolume", requestData.serialize(), null, errorHandler);
    }

    public final void getScreenName(ScreenNameCallback cb, RpcErrorHandler errorHandler) {
        // Kind 13 selects the ScreenNameCallback branch of RpcResultDispatcher.
        this.broker.sendRpc(this.endpoint, "getScreenName", new RpcData().serialize(), new RpcResultDispatcher(this, 13, cb), errorHandler);
    }

    public final void setSubtitleTrack(AtHomeSubtitleTrack track, RpcErrorHandler errorHandler) {
        RpcData requestData = new RpcData();
        // The track is nested as a Flattenable, encoded by AtHomeSubtitleTrack.writeToRpcData.
        requestData.putFlattenable("subtitleTrack", track);
        this.broker.sendRpc(this.endpoint, "setSubtitleTrack", requestData.serialize(), null, errorHandler);
    }

    public final void requestPlay(PlayRequest request, RpcErrorHandler errorHandler) {
        RpcData requestData = new RpcData();
        requestData.putFlattenable("playRequest", request);
        this.broker.sendRpc(this.endpoint, "requestPlay", requestData.serialize(), null, errorHandler);
    }

    public final void startListening(PlayerListener listener) {
        // Drops any earlier subscription first, so at most one PlayerEventListener is held and a
        // second call replaces the first listener.
        stopListening();

        this.playerEventListener = new PlayerEventListener(this, this.broker, listener);
        this.playerEventListener.startListening(this.endpoint);
    }

    public final void stopListening() {
        // Does nothing when not listening, and clearing the field lets startListening and later
        // calls see that no subscription is active.
        if(this.playerEventListener != null) {
            this.playerEventListener.stopListening();
            this.playerEventListener = null;
        }
    }
}
