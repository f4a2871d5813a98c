/*
 * Full-screen dialog that hosts a given view: the view gets match-parent layout params when set as
 * content, and show() then forces the window to match its parent, adds the full-screen flag and
 * removes the background dim.
 */
package com.norderex.flashback4dot0.core.player;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

final class ImmersiveDialog extends Dialog {

    final LightboxActivity activity;

    public ImmersiveDialog(LightboxActivity activity, Context context, View view, int theme) {
        super(context, theme);
        this.activity = activity;
        // Match-parent params make the content fill the dialog window instead of wrapping to its
        // own size.
        view.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        setContentView(view);
    }

    @Override
    public final void show() {
        // Runs after super.show() so the match-parent size, FLAG_FULLSCREEN and zero dim
        // replace the window's defaults.
        super.show();
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams layoutparams = window.getAttributes();
        layoutparams.dimAmount = 0.0F;
        window.setAttributes(layoutparams);
    }
}
