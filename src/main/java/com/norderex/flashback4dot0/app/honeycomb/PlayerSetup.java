/*
 * Installs a single key listener on the activity's decor view. It passes the media play-pause and
 * headset hook keys to the Director and lets every other key through.
 */
package com.norderex.flashback4dot0.app.honeycomb;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.norderex.flashback4dot0.core.player.Director;

/**
 * Hooks a watch screen's window up to its player: the play-pause and headset keys toggle playback.
 */
public final class PlayerSetup {

  private PlayerSetup() {
  }

  public static void attach(Activity activity, final Director director) {
    // Replaces any key listener already set on the decor view.
    activity.getWindow().getDecorView().setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && keyCode != KeyEvent.KEYCODE_HEADSETHOOK) {
          // Returning false leaves other keys to normal handling.
          return false;
        }
        // Only key-down toggles, so one press and release counts once; the key-up is still
        // consumed by returning true.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
          director.togglePlayback();
        }
        return true;
      }
    });
  }
}
