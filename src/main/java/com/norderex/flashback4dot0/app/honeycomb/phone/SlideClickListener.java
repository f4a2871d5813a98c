/*
 * Collapses the home activity's left rail on click, after first setting its slide trigger to CLICK
 * so that value is already in place when collapseLeftRail runs.
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.view.View;

/**
 * Click listener that collapses the left rail.
 *
 */
final class SlideClickListener implements View.OnClickListener {

  private final HomeActivity activity;

  SlideClickListener(HomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.slideTrigger = HomeActivity.SlideTrigger.CLICK;
    activity.collapseLeftRail(false, true);
  }
}
