package com.norderex.flashback4dot0.core.gdata;

/**
 * Supplies a UriPinger, as GDataApiProvider does for GDataApi.
 */
public interface UriPingerProvider {
    public UriPinger getPinger();
}
