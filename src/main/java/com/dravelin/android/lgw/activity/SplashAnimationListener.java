/*
 * When the splash animation ends, hides the start layout, starts the given intent, stops the arrow
 * timer and finishes the splash screen.
 */
package com.dravelin.android.lgw.activity;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class SplashAnimationListener implements AnimationListener {
	final SplashScreen screen;
	private final Intent intent;

	SplashAnimationListener(SplashScreen screen, Intent i) {
		this.screen = screen;
		this.intent = i;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		screen.startLayout.setVisibility(View.GONE);
		screen.startActivity(intent);
		// Cancelled so ArrowBlinkTimer.onFinish cannot call startMainScreen after the next activity has
		// started.
		screen.countDownTimer.cancel();
		// finish removes the splash screen, so pressing back does not return to it.
		screen.finish();
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {

	}

	@Override
	public void onAnimationStart(Animation arg0) {

	}
}
