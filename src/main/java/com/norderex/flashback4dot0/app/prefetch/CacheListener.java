package com.norderex.flashback4dot0.app.prefetch;

/**
 * Notified when the prefetch cache state changes.
 */
public interface CacheListener
{
  /**
   * Notification that a change has occurred.
   */
  void onCacheChanged();
}
