package com.norderex.flashback4dot0.core.player;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * Full-screen dialog whose content view fills the whole window.
 */
final class ImmersiveDialog extends Dialog {

    final LightboxActivity activity;

    public ImmersiveDialog(LightboxActivity lightboxactivity, Context context, View view, int i) {
        super(context, i);
        activity = lightboxactivity;
        view.setLayoutParams(new android.view.WindowManager.LayoutParams(-1, -1));
        setContentView(view);
    }

    @Override
    public final void show() {
        // Runs after super.show() so the match-parent size, FLAG_FULLSCREEN (1024) and zero dim
        // replace the window's defaults.
        super.show();
        Window window = getWindow();
        window.setLayout(-1, -1);
        window.addFlags(1024);
        android.view.WindowManager.LayoutParams layoutparams = window.getAttributes();
        layoutparams.dimAmount = 0.0F;
        window.setAttributes(layoutparams);
    }
}
