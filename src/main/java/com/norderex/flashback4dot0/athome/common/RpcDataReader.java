/*
 * Thin wrapper over one RpcData, built by FlattenableCreator for each value it creates.
 */
package com.norderex.flashback4dot0.athome.common;

import android.support.place.rpc.Flattenable;
import android.support.place.rpc.RpcData;

/**
 * Reads an RpcData, giving the fallback value for a key it does not hold.
 */
public final class RpcDataReader {
    private final RpcData data;

    public RpcDataReader(RpcData data) {
        this.data = data;
    }

    public String getString(String key) {
        // No fallback here; the call goes straight to RpcData.
        return data.getString(key);
    }

    public int getInt(String key, int fallback) {
        // The has check comes first, so an absent key yields the fallback: getInt("count", 0) on
        // data without "count" returns 0.
        return data.has(key) ? data.getInteger(key) : fallback;
    }

    public boolean getBoolean(String key, boolean fallback) {
        return data.has(key) ? data.getBoolean(key) : fallback;
    }

    public Flattenable getFlattenable(String key, Flattenable.Creator creator) {
        // The nested value is built by the given creator; no fallback applies.
        return data.getFlattenable(key, creator);
    }
}
