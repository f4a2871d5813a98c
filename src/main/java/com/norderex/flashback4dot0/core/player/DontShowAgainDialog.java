/*
 * Shows a warning alert with OK and Cancel unless the user accepted it before, remembering
 * acceptance under a caller-given key in the "youtube" shared preferences. The positive, negative
 * and cancel listeners each hold a reference back to this object and report through its listener,
 * and only the positive one also sets dontShowAgain. Callers call show(), which either opens the
 * dialog or reports acceptance at once without any UI.
 */
package com.norderex.flashback4dot0.core.player;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.norderex.flashback4dot0.core.utils.Preconditions;

public final class DontShowAgainDialog {
    final DontShowAgainListener listener;
    private final AlertDialog dialog;
    boolean dontShowAgain;

    public DontShowAgainDialog(Context context, DontShowAgainListener listener, String pref, String message) {
        Preconditions.checkNotNull(context, "context may not be null");
        Preconditions.checkNotNull(message, "message may not be null");
        Preconditions.checkNotNull(pref, "pref may not be null");
        SharedPreferences sharedpreferences = context.getSharedPreferences("youtube", Context.MODE_PRIVATE);
        this.listener = Preconditions.checkNotNull(listener, "listener may not be null");
        // Read once here; after this, only DialogPositiveListener changes it.
        dontShowAgain = sharedpreferences.getBoolean(pref, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(android.R.string.dialog_alert_title).setIcon(android.R.drawable.ic_dialog_alert).setMessage(message).setPositiveButton(android.R.string.ok,
                new DialogPositiveListener(this, sharedpreferences, pref)).setNegativeButton(android.R.string.cancel, new DialogNegativeListener(this)).setOnCancelListener(new DialogCancelListener(this));
        dialog = builder.create();
    }

    /**
     * A remembered acceptance still calls onWarningAccepted, so callers follow the same path
     * whether or not the dialog appears.
     */
    public final void show() {
        if (dontShowAgain) {
            listener.onWarningAccepted();
        } else {
            dialog.show();
        }
    }

    public final void dismiss() {
        dialog.dismiss();
    }
}
