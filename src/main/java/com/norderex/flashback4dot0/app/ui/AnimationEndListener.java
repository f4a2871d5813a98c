/*
 * Animation listener that, when an animation ends, tells the tutorial view to finish the
 * transition for its stored index and then clears that view's animation.
 */
package com.norderex.flashback4dot0.app.ui;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {
	final TutorialView view;
	final int index;

	AnimationEndListener(TutorialView tutorialView, int index) {
		this.view = tutorialView;
		this.index = index;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.finishTransition(index);
		view.setAnimation(null);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
