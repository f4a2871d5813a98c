/*
 * Decodes an Ad from RpcData by reading the keys Ad.writeToRpcData writes and passing them through
 * AdBuilder.
 */
package com.norderex.flashback4dot0.athome.app.common;

import android.net.Uri;
import android.support.place.rpc.Flattenable;

import com.norderex.flashback4dot0.athome.common.FlattenableCreator;
import com.norderex.flashback4dot0.athome.common.RpcDataReader;

final class AdRpcCreator extends FlattenableCreator {
    @Override
    protected final Flattenable create(RpcDataReader rpcData) {
        AdBuilder builder = new AdBuilder();
        // These literal keys must match Ad's KEY_ constants, or the written values are not found.
        builder.setAdTitle(rpcData.getString("adTitle"));
        builder.setClickthroughUri(Uri.parse(rpcData.getString("clickthroughUri")));
        // A missing skippable key reads as false.
        builder.setSkippable(rpcData.getBoolean("skippable", false));
        return builder.build();
    }
}
