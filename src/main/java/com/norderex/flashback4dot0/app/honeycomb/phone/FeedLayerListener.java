/*
 * The single call a feed layer makes to send its host to the channel store.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

/**
 * Hears the feed layer's requests to its host.
 */
public interface FeedLayerListener {
  void onGoToChannelStore();
}
