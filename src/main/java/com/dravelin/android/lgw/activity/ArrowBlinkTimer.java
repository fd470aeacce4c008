/*
 * Countdown that blinks the splash screen's start arrow on each tick and opens the main screen
 * when the time runs out.
 */
package com.dravelin.android.lgw.activity;

import android.os.CountDownTimer;

import com.dravelin.android.lgw.R;

class ArrowBlinkTimer extends CountDownTimer {
	final SplashScreen screen;

	ArrowBlinkTimer(SplashScreen screen, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.screen = screen;
	}

	@Override
	public void onFinish() {
		screen.startMainScreen();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (screen.arrowDark) {
			screen.startImage.setBackgroundResource(R.drawable.ss_arrow_dark_r);
		} else {
			screen.startImage.setBackgroundResource(R.drawable.ss_arrow_light_r);
		}
		// Flipping the flag after each tick makes the images alternate: dark, light, dark and so
		// on, starting from the flag's current value.
		screen.arrowDark = !screen.arrowDark;
	}
}
