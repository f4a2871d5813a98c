/*
 * One-method accessor that hands a NetworkStatus to its callers.
 */
package com.norderex.flashback4dot0.core.utils;

/**
 * Supplies the NetworkStatus, as GDataApiProvider does for GDataApi.
 */
public interface UtilsProvider {
   NetworkStatus getNetworkStatus();
}
