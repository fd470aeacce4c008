/*
 * When a flipper animation ends, tells the game screen to stop flipping and passes it the view the
 * flipper now shows.
 */
package com.dravelin.android.lgw.activity;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ViewFlipper;

class FlipperAnimationListener implements AnimationListener {
	/**
	 * The controller is used only to reach its screen.
	 */
	final SpinnerFlipAnimationListener controller;
	private final ViewFlipper flipper;

	FlipperAnimationListener(SpinnerFlipAnimationListener controller, ViewFlipper flipper) {
		this.controller = controller;
		this.flipper = flipper;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only call stop flipping when the animation is ended
		controller.screen.stopFlipping(flipper.getCurrentView());
	}

	/**
	 * Nothing needs to happen on repeat or on start.
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
