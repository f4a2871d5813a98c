/*
 * Sets the held view to VISIBLE each time it runs; running it again has no further effect.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.view.View;

/**
 * Simple runnable to show a view.
 *
 */
final class ShowViewRunnable implements Runnable {

  private final HomeActivity activity;
  private final View view;

  ShowViewRunnable(HomeActivity activity, View view) {
    this.activity = activity;
    this.view = view;
  }

  @Override
  public void run() {
    view.setVisibility(View.VISIBLE);
  }
}
