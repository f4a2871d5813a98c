/*
 * Takes no arguments; the new state is read from the receiver's getDockState.
 */
package com.norderex.flashback4dot0.core.utils;

/**
 * Told by DockReceiver when the device is docked, undocked or moved to another dock.
 */
public interface DockStateListener {
   void onRemoteStatusChanged();
}
