/*
 * Immutable ad description that flattens its title, clickthrough link and skip flag into RpcData
 * under fixed keys. AdRpcCreator, reached through RPC_CREATOR, rebuilds it from those same keys
 * via AdBuilder.
 */
package com.norderex.flashback4dot0.athome.app.common;

import android.net.Uri;
import android.support.place.rpc.Flattenable;
import android.support.place.rpc.RpcData;

public final class Ad implements Flattenable {
    public final String adTitle;
    public final Uri clickthroughUri;
    public final boolean skippable;

    /**
     * Package-private, so code outside the package gets instances from AdBuilder or by decoding.
     */
    Ad(String adTitle, Uri clickthroughUri, boolean skippable) {
        this.adTitle = adTitle;
        this.clickthroughUri = clickthroughUri;
        this.skippable = skippable;
    }

    private static final String KEY_AD_TITLE = "adTitle";
    private static final String KEY_CLICKTHROUGH_URI = "clickthroughUri";
    private static final String KEY_SKIPPABLE = "skippable";

    @Override
    public final void writeToRpcData(RpcData rpcData) {
        rpcData.putString(KEY_AD_TITLE, adTitle);
        // The Uri travels as its string form, so clickthroughUri must be non-null here because
        // toString is called on it.
        rpcData.putString(KEY_CLICKTHROUGH_URI, clickthroughUri.toString());
        rpcData.putBoolean(KEY_SKIPPABLE, skippable);
    }

    public static Flattenable.Creator RPC_CREATOR = new AdRpcCreator();
}
