/*
 * When the tutorial is dismissed, clears the guide's tutorialPending so scrolling stops placing
 * hints. It also stores false under "show_channel_store_turorial".
 */
package com.norderex.flashback4dot0.app.honeycomb.phone;

import android.content.SharedPreferences;

import com.norderex.flashback4dot0.app.ui.CompletionListener;
import com.norderex.flashback4dot0.core.utils.Util;

//tutorial dismissal handler.
final class TutorialDismissListener implements CompletionListener {

  final GuideLayer guide;

  TutorialDismissListener(GuideLayer guide) {
    this.guide = guide;
  }

  @Override
  public void onComplete() {
    guide.tutorialPending = false;
    SharedPreferences.Editor editor = guide.prefs.edit();
    editor.putBoolean("show_channel_store_turorial", false);
    Util.apply(editor);
  }

}
