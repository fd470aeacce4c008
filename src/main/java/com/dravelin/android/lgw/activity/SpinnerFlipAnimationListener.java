/*
 * Slows the spinner step by step: each time a flip animation ends, screen.velocity, used as the
 * flip interval in milliseconds, grows by a quarter. The in and out animations shrink to match,
 * with a short vibration and click. Past 1000 the flipper stops on its current view, with an end
 * animation, a 300 ms vibration and the klingId sound.
 */
package com.dravelin.android.lgw.activity;

import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.dravelin.android.lgw.R;

class SpinnerFlipAnimationListener implements AnimationListener {
	private final ViewFlipper flipper;
	private final Animation inAnimation;
	private final Animation outAnimation;
	final GameScreen screen;

	SpinnerFlipAnimationListener(GameScreen gameScreen, ViewFlipper flipper_,
			Animation inAnimation_, Animation outAnimation_) {
		screen = gameScreen;
		flipper = flipper_;
		inAnimation = inAnimation_;
		outAnimation = outAnimation_;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Strictly greater, so exactly 1000 takes one more slowing step.
		if (screen.velocity > 1000F) {
			flipper.stopFlipping();
			Animation endAnimation = AnimationUtils.loadAnimation(screen.getApplicationContext(),
					R.anim.viewflipper_end);
			flipper.getCurrentView().startAnimation(endAnimation);
			endAnimation
					.setAnimationListener(new FlipperAnimationListener(this, flipper));
			screen.vibrator.vibrate(300L);
			if (screen.soundEnabled)
				screen.soundPool.play(screen.klingId, 1.0F, 1.0F, 1, 0, 1.0F);
		} else {
			// For example 800 becomes 1000, then 1250, and the end after that stops the flipper.
			screen.velocity = screen.velocity + screen.velocity / 4F;
			flipper.setFlipInterval((int) screen.velocity);
			Log.i("spinner", "Interval: " + screen.velocity);
			// Animations run 100 ms shorter than the interval, e.g. 900 ms for an interval of
			// 1000.
			inAnimation.setDuration((long) (screen.velocity - 100F));
			outAnimation.setDuration((long) (screen.velocity - 100F));
			Log.i("spinner", "Animation: " + (screen.velocity - 100F));
			screen.vibrator.vibrate(50L);
			if (screen.soundEnabled)
				screen.soundPool.play(screen.clickId, 1.0F, 1.0F, 1, 0, 1.0F);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// no action
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// no action
	}
}
