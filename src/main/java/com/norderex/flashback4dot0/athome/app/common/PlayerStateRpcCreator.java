/*
 * Decodes AtHomePlayerState from RpcData and routes the values through PlayerStateBuilder. Its
 * literal keys must match the KEY_ constants in AtHomePlayerState.
 */
package com.norderex.flashback4dot0.athome.app.common;

import android.support.place.rpc.Flattenable;

import com.norderex.flashback4dot0.athome.common.FlattenableCreator;
import com.norderex.flashback4dot0.athome.common.RpcDataReader;

final class PlayerStateRpcCreator extends FlattenableCreator {
    @Override
    protected final Flattenable create(RpcDataReader rpcData) {
        PlayerStateBuilder builder = new PlayerStateBuilder();
        // A message without a state reads as STATE_UNKNOWN, not as STATE_PLAYING (0).
        builder.setState(rpcData.getInt("state", AtHomePlayerState.STATE_UNKNOWN));
        builder.setVideoId(rpcData.getString("videoId"));
        // The nested ad is decoded with Ad.RPC_CREATOR and cast back to Ad.
        builder.setAd((Ad) rpcData.getFlattenable("ad", Ad.RPC_CREATOR));
        // A missing flag reads as subtitles off.
        builder.setSubtitlesEnabled(rpcData.getBoolean("subtitlesEnabled", false));
        return builder.build();
    }
}
