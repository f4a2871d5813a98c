/*
 * Decodes AtHomeSubtitleTrack from RpcData by reading the three string keys that
 * AtHomeSubtitleTrack writes and passing them through SubtitleTrackBuilder. Renaming a key on only
 * one side breaks the round trip.
 */
package com.norderex.flashback4dot0.athome.app.common;

import android.support.place.rpc.Flattenable;

import com.norderex.flashback4dot0.athome.common.FlattenableCreator;
import com.norderex.flashback4dot0.athome.common.RpcDataReader;

final class SubtitleTrackRpcCreator extends FlattenableCreator {
    @Override
    protected final Flattenable create(RpcDataReader rpcData) {
        SubtitleTrackBuilder builder = new SubtitleTrackBuilder();
        builder.setVideoId(rpcData.getString("videoId"));
        builder.setLanguageCode(rpcData.getString("languageCode"));
        builder.setTrackName(rpcData.getString("trackName"));
        return builder.build();
    }
}
