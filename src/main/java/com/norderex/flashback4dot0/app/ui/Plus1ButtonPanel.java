/*
 * A VideoInfoView that also shows or hides a plus-one button panel when the base view shows or
 * hides its plus-one controls. The panel is looked up once by id and may be absent from the
 * layout.
 */
package com.norderex.flashback4dot0.app.ui;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.app.Navigator;
import com.norderex.flashback4dot0.app.plusone.PlusOneSharable;
import com.norderex.flashback4dot0.core.Analytics;
import com.norderex.flashback4dot0.core.async.UserAuthorizer;
import com.norderex.flashback4dot0.core.gdata.GDataApi;
import com.norderex.flashback4dot0.core.gdata.ImageClient;
import com.norderex.flashback4dot0.core.ui.RetryListener;
import com.norderex.flashback4dot0.core.utils.NetworkStatus;

public final class Plus1ButtonPanel extends VideoInfoView {
    private final LinearLayout plusOnePanel;

    public Plus1ButtonPanel(Activity activity, View view, Analytics analytics, Navigator navigator, GDataApi gDataApi, ImageClient imageClient, RetryListener statusFactory, UserAuthorizer userAuthorizer, PlusOneSharable plusOneSharable, NetworkStatus networkStatus) {
        super(activity, view, analytics, navigator, gDataApi, imageClient, statusFactory, userAuthorizer, plusOneSharable, networkStatus);
        // findViewById returns null when the layout has no plus1_button_panel, so both overrides
        // check for null.
        this.plusOnePanel = (LinearLayout) view.findViewById(R.id.plus1_button_panel);
    }

    @Override
    protected final void showPlusOne() {
        // The base behaviour runs first and the panel follows. Without the panel, only the base
        // behaviour happens.
        super.showPlusOne();
        // The call is skipped when the panel is already visible.
        if (this.plusOnePanel != null && this.plusOnePanel.getVisibility() != View.VISIBLE) {
            this.plusOnePanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final void hidePlusOne() {
        // Like showPlusOne, this runs the base hide first and then removes the panel from view. A
        // layout without the panel is left unchanged.
        super.hidePlusOne();
        // GONE removes the panel from layout rather than only hiding it.
        if (this.plusOnePanel != null && this.plusOnePanel.getVisibility() != View.GONE) {
            this.plusOnePanel.setVisibility(View.GONE);
        }
    }
}
