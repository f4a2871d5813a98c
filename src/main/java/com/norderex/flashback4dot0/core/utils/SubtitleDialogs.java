/*
 * Lists subtitles in a single-choice dialog and passes the user's pick to the callback through
 * SubtitleChoiceListener.
 */
package com.norderex.flashback4dot0.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ArrayAdapter;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.player.SubtitleSelectionCallback;

import java.util.List;

public final class SubtitleDialogs {
   public static void showSubtitleChoice(Activity activity, List subtitles, SubtitleSelectionCallback selectionCallback) {
      // Skipped while the activity is finishing.
      if(!activity.isFinishing()) {
         // Each row shows the subtitle's toString, and the first item starts checked.
         ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.select_dialog_item, subtitles);
         (new AlertDialog.Builder(activity)).setTitle(R.string.subtitles).setSingleChoiceItems(adapter, 0, new SubtitleChoiceListener(adapter, selectionCallback)).create().show();
      }

   }
}
