/*
 * Carries one video id across RPC: writeToRpcData stores it under "videoId", and RPC_CREATOR reads
 * the same key back.
 */
package com.norderex.flashback4dot0.athome.common;

import android.support.place.rpc.Flattenable;
import android.support.place.rpc.RpcData;

/**
 * The video a home device tells about, sent as RpcData.
 */
public final class AtHomeVideoInfo implements Flattenable {
    public final String videoId;

    AtHomeVideoInfo(String videoId) {
        this.videoId = videoId;
    }

    public static final Flattenable.Creator RPC_CREATOR = new FlattenableCreator() {
        @Override
        protected Flattenable create(RpcDataReader reader) {
            // A missing key yields whatever RpcData.getString returns, since RpcDataReader adds no
            // fallback for strings.
            return new AtHomeVideoInfo(reader.getString("videoId"));
        }
    };

    @Override
    public void writeToRpcData(RpcData data) {
        data.putString("videoId", videoId);
    }
}
