/*
 * Contract between the player and its ad display: the player hands it the ad to show and repeated
 * time updates, and it reports clicks and skips back through the ControllerListener set on it.
 */
package com.norderex.flashback4dot0.core.player;

import android.view.View;

import com.norderex.flashback4dot0.core.model.AdInfo;

/**
 * What is shown over an ad while it plays: the ad label, the time left, the skip button and the
 * links to the advertiser and to the information about the ad.
 */
public interface AdOverlay {
    View getView();

    void setListener(ControllerListener listener);

    void show(AdInfo ad);

    void hide();

    /** Position and duration of the ad in ms. */
    void setTimes(int position, int duration);

    void setOrientation(boolean portrait);
}
