/*
 * Template for creators: the final createFromRpcData wraps the raw RpcData in an RpcDataReader and
 * hands it to the subclass's create.
 */
package com.norderex.flashback4dot0.athome.common;

import android.support.place.rpc.Flattenable;
import android.support.place.rpc.RpcData;

/**
 * A Flattenable.Creator that builds its value through an RpcDataReader.
 */
public abstract class FlattenableCreator implements Flattenable.Creator {
    @Override
    public final Flattenable createFromRpcData(RpcData data) {
        return create(new RpcDataReader(data));
    }

    protected abstract Flattenable create(RpcDataReader reader);
}
