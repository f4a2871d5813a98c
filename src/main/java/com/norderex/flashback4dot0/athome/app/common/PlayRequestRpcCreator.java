/*
 * RPC creator for PlayRequest that hands the reader to PlayRequest's reader constructor, where the
 * keys and the 0 resume default are handled.
 */
package com.norderex.flashback4dot0.athome.app.common;

import android.support.place.rpc.Flattenable;

import com.norderex.flashback4dot0.athome.common.FlattenableCreator;
import com.norderex.flashback4dot0.athome.common.RpcDataReader;

final class PlayRequestRpcCreator extends FlattenableCreator {
    @Override
    public final Flattenable create(RpcDataReader reader) {
        return new PlayRequest(reader);
    }
}
