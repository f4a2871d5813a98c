/*
 * Concrete ad overlay on an inflated layout. show resets it for each ad, repeated setTimes calls
 * update the countdown and reveal the skip button, and hide clears the ad so later updates do
 * nothing. Clicks go to one ControllerListener, and the time bar is only measured to place the
 * skip button.
 */
package com.norderex.flashback4dot0.core.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.model.AdInfo;
import com.norderex.flashback4dot0.core.utils.Preconditions;
import com.norderex.flashback4dot0.core.utils.Util;

/**
 * The ad overlay as plain Android views (layout player_ad_overlay). The ad's progress itself is
 * shown on the controller overlay's time bar; the skip button is kept above it.
 */
public final class DefaultAdOverlay implements AdOverlay, View.OnClickListener {

    /** A skippable ad offers its skip button once this much of it has played. */
    static final int SKIP_DELAY_MILLIS = 5000;

    private final Context context;
    private final View timeBar;
    private final View view;
    private final TextView countdownView;
    private final TextView infoView;
    private final Button skipButton;

    /**
     * Null until setListener; clicks and the skip-shown notice are dropped while it is null.
     */
    private ControllerListener listener;
    private AdInfo ad;
    /**
     * Guards the one-time reveal of the skip button for each ad; show resets it.
     */
    private boolean skipShown;

    public DefaultAdOverlay(Context context, View timeBar) {
        this.context = Preconditions.checkNotNull(context, "context cannot be null");
        this.timeBar = Preconditions.checkNotNull(timeBar, "timeBar cannot be null");
        // Inflated without a parent, so the layout params set next are the ones the hosting
        // RelativeLayout uses.
        view = LayoutInflater.from(context).inflate(R.layout.player_ad_overlay, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        countdownView = (TextView) view.findViewById(R.id.player_ad_countdown);
        infoView = (TextView) view.findViewById(R.id.player_ad_info);
        skipButton = (Button) view.findViewById(R.id.player_ad_skip);
        view.setOnClickListener(this);
        infoView.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        view.setVisibility(View.GONE);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void setListener(ControllerListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(AdInfo ad) {
        this.ad = ad;
        skipShown = false;
        skipButton.setVisibility(View.GONE);
        // The info link appears only for an ad with a non-empty info URL; a null ad hides it too.
        infoView.setVisibility(ad != null && !TextUtils.isEmpty(ad.infoUrl) ? View.VISIBLE : View.GONE);
        countdownView.setText(context.getString(R.string.player_ad_countdown, ""));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) skipButton.getLayoutParams();
        // Read on each show so the skip button sits just above the time bar at its current height.
        params.bottomMargin = timeBar.getHeight();
        skipButton.setLayoutParams(params);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        ad = null;
        view.setVisibility(View.GONE);
    }

    /**
     * Shows the time left, and the skip button of a skippable ad once SKIP_DELAY_MILLIS have
     * played.
     */
    @Override
    public void setTimes(int position, int duration) {
        if (ad == null) {
            return;
        }
        // Remaining time is clamped at zero: duration 30000 with position 12000 gives 18000, while
        // a position past the duration gives 0.
        countdownView.setText(context.getString(R.string.player_ad_countdown,
                Util.formatTime(Math.max(0, duration - position))));
        // With SKIP_DELAY_MILLIS at 5000, a skippable ad at position 4999 keeps the button hidden
        // and at 5000 shows it. skipShown then stops later updates from showing it again or
        // repeating onSkipAdShown.
        if (!skipShown && ad.isSkippable() && position >= SKIP_DELAY_MILLIS) {
            skipShown = true;
            skipButton.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onSkipAdShown();
            }
        }
    }

    /**
     * Portrait has less room, so the labels are set smaller there.
     */
    @Override
    public void setOrientation(boolean portrait) {
        float size = portrait ? 12 : 16;
        countdownView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // The info link and skip button handle their own clicks, so anything else reaching here is
        // the overlay's background, which counts as a click on the ad.
        if (v == skipButton) {
            listener.onSkipAd();
        } else if (v == infoView) {
            listener.onAdInfoClicked();
        } else {
            listener.onAdClicked();
        }
    }
}
