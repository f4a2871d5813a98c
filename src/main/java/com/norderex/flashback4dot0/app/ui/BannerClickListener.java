/*
 * Click listener for the branding banner image. It opens the branding's target URI in the owning
 * view's activity through HelpUtils.openUri.
 */
package com.norderex.flashback4dot0.app.ui;

import android.view.View;

import com.norderex.flashback4dot0.core.utils.HelpUtils;

final class BannerClickListener
        implements View.OnClickListener {

    final BrandingCallback callback;

    BannerClickListener(BrandingCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        HelpUtils.openUri(callback.owner.activity, callback.branding.bannerTargetUri);
    }

}
