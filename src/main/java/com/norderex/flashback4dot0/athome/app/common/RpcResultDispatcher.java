/*
 * Reply handler that the Broker calls with a query's raw result bytes. The kind code given by
 * PlayerRemote picks how the reply is read. Each reply value handled here sits under the key
 * _result, and the callback is cast to the interface that kind expects before it is called.
 */
package com.norderex.flashback4dot0.athome.app.common;

import android.support.place.rpc.RpcData;
import android.support.place.rpc.RpcResultHandler;

import com.norderex.flashback4dot0.athome.common.AtHomeVideoInfo;

final class RpcResultDispatcher implements RpcResultHandler {
    /**
     * PlayerRemote uses the codes 7, 10 and 13. A callback whose type does not match its code
     * fails with ClassCastException in onResult.
     */
    private int kind;
    private Object callback;
    final PlayerRemote owner;

    public RpcResultDispatcher(PlayerRemote player, int resultKind, Object cb) {
        this.owner = player;
        this.kind = resultKind;
        this.callback = cb;
    }

    @Override
    public final void onResult(byte [] resultBytes) {
        PlayerStateCallback playerStateCallback;
        RpcData result;

        switch(kind) {
            case 7: // getPlayerState
                playerStateCallback = (PlayerStateCallback) callback;
                result = new RpcData(resultBytes);
                AtHomePlayerState playerState = (AtHomePlayerState) result.getFlattenable("_result", AtHomePlayerState.RPC_CREATOR);
                playerStateCallback.onPlayerState(playerState);
                break;
            // For example, getVolume passes kind 10 with a VolumeCallback, so an integer 40 under
            // _result reaches onVolume(40).
            case 10: // getVolume
                VolumeCallback volumeCallback = (VolumeCallback) callback;
                result = new RpcData(resultBytes);
                int volume = result.getInteger("_result");
                volumeCallback.onVolume(volume);
                break;
            case 13: // getScreenName
                ScreenNameCallback screenNameCallback = (ScreenNameCallback) callback;
                result = new RpcData(resultBytes);
                String screenName = result.getString("_result");
                screenNameCallback.onScreenName(screenName);
                break;
            case 16:
                result = new RpcData(resultBytes);
                result.getFlattenable("_result", AtHomeVideoInfo.RPC_CREATOR);
                break;
            // Unrecognized kinds leave the callback uncalled.
            default:
                break;
        }
    }
}
