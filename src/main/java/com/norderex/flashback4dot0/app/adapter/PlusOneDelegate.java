/*
 * Renderer factory that gives each row a PlusOneViewHolder sharing this factory's activity and +1
 * client.
 */
package com.norderex.flashback4dot0.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norderex.flashback4dot0.app.plusone.PlusOneSharable;
import com.norderex.flashback4dot0.core.utils.Preconditions;

/**
 * Adds a +1 button to each video row. The context must be the activity the rows are shown in,
 * because the buttons ask it for sign-in.
 */
public final class PlusOneDelegate extends AbstractRendererFactory {

    final Activity activity;
    final PlusOneSharable plusOneClient;

    public PlusOneDelegate(Context context, PlusOneSharable plusOneClient) {
        // A null context fails the null check first. A non-null context that is not an Activity
        // then throws ClassCastException at the cast.
        this.activity = (Activity) Preconditions.checkNotNull(context, "context cannot be null");
        this.plusOneClient = Preconditions.checkNotNull(plusOneClient,
                "plusOneClient cannot be null");
    }

    @Override
    public final ItemRenderer createViewHolder(View itemView, ViewGroup itemsContainer) {
        // Makes a new holder per row view. The holder inflates the button stub, so each item view
        // must be passed here only once.
        return new PlusOneViewHolder(this, itemView);
    }
}
