package com.norderex.flashback4dot0.core.gdata;

/**
 * Interface to be implemented by classes that provide a GDataApi instance.
 */
public interface GDataApiProvider {
    /**
     * Retrieve a GDataApi instance.
     * @return   The GDataApi instance.
     */
    public GDataApi getGDataApi();
}
