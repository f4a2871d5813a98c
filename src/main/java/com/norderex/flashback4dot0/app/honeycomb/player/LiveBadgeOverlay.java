/*
 * A text badge pinned to the top-left corner of a RelativeLayout parent and offset by a margin
 * from a dimension resource. It starts hidden, and it plays its entrance animation only when show
 * moves it from invisible to visible, so show and hide can be called any number of times.
 */
package com.norderex.flashback4dot0.app.honeycomb.player;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norderex.flashback4dot0.R;

public class LiveBadgeOverlay extends TextView {

  /**
   * Loaded once in the constructor and reused on every show.
   */
  private final Animation inAnimation;

  public LiveBadgeOverlay(Context context) {
    super(context, null, R.attr.LiveBadge);

    RelativeLayout.LayoutParams layoutParams =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

    Resources res = context.getResources();
    int margin = res.getDimensionPixelSize(R.dimen.live_badge_margin);
    layoutParams.setMargins(margin, margin, 0, 0);
    setLayoutParams(layoutParams);

    inAnimation = AnimationUtils.loadAnimation(context, R.anim.live_badge_in);

    // Starting invisible lets the first show call pass its INVISIBLE check and play the animation.
    hide();
  }

  public final void show() {
    // A badge that is already visible is left alone, so repeated show calls don't restart the
    // animation; a badge set GONE by other code is not shown here.
    if (getVisibility() == View.INVISIBLE) {
      setVisibility(View.VISIBLE);
      startAnimation(inAnimation);
    }
  }

  public final void hide() {
    // Clears any entrance animation still attached, so it doesn't keep running on a hidden view.
    setAnimation(null);
    setVisibility(View.INVISIBLE);
  }

}
