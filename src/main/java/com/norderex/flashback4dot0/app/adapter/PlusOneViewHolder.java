/*
 * Inflates the row's +1 button stub once at construction and initialises the button with the
 * delegate's activity and client. Each bind then sets the button's visibility and target Uri from
 * the video.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.view.View;
import android.view.ViewStub;

import com.norderex.flashback4dot0.R;
import com.norderex.flashback4dot0.core.model.Video;
import com.norderex.flashback4dot0.plus1.PlusOneButton;
import com.norderex.flashback4dot0.plus1.PlusOneHelper;

/**
 * Points the row's +1 button at the bound video. The button is hidden while +1 is not available.
 */
final class PlusOneViewHolder implements ItemRenderer {

    final PlusOneDelegate owner;
    private final PlusOneButton plusOneButton;

    PlusOneViewHolder(PlusOneDelegate owner, View itemView) {
        this.owner = owner;
        // The layout holds the button as a stub, so rows without this delegate never create one.
        ViewStub stub = (ViewStub) itemView.findViewById(R.id.plus1_button_stub);
        // After inflating, the stub is gone from the layout, so a second holder on the same row
        // view would find no stub.
        plusOneButton = (PlusOneButton) stub.inflate();
        plusOneButton.init(owner.activity, owner.plusOneClient);
    }

    @Override
    public final View bind(int position, Object item) {
        Video video = (Video) item;
        // Availability is checked on every bind rather than once, so rows drawn after it changes
        // follow the new state.
        if (owner.plusOneClient.isAvailable()) {
            plusOneButton.setVisibility(View.VISIBLE);
            plusOneButton.setUri(PlusOneHelper.buildVideoUri(video));
        } else {
            plusOneButton.setVisibility(View.GONE);
        }
        // Returns the button rather than the row view, unlike the other renderers here that return
        // itemView.
        return plusOneButton;
    }
}
