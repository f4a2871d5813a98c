/*
 * Callback interface with a single no-argument method, onComplete, for signalling completion.
 */
package com.norderex.flashback4dot0.app.ui;

public interface CompletionListener {
  void onComplete();
}
