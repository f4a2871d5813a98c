package com.norderex.flashback4dot0.app;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import com.norderex.flashback4dot0.app.ui.FeedbackDialogBuilder;

/** Hosts the shared dialogs the way the app's activities do: 1003 sign-in, 1009 feedback. */
public class HostActivity extends Activity {
  @Override
  protected Dialog onCreateDialog(int id) {
    return onCreateDialog(id, null);
  }

  @Override
  protected Dialog onCreateDialog(int id, Bundle args) {
    if (id == 1003) {
      return ((YouTubeApplication) getApplication()).getSignInPrompter().createDialog(this, args);
    }
    return id == 1009 ? new FeedbackDialogBuilder(this).build() : null;
  }
}
