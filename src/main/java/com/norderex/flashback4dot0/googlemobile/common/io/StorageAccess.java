package com.norderex.flashback4dot0.googlemobile.common.io;

/**
 * The platform's file storage, handed in through PlatformConfig.getStorageAccess.
 */
public interface StorageAccess {
}
