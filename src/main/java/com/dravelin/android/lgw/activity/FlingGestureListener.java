/*
 * Turns flings and single taps on the game screen into flip runs with a speed value.
 */
package com.dravelin.android.lgw.activity;

import android.content.res.Configuration;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;

class FlingGestureListener extends SimpleOnGestureListener {
	final GameScreen screen;

	FlingGestureListener(GameScreen screen) {
		super();
		this.screen = screen;
	}

	/**
	 * Portrait uses horizontal velocity and landscape uses vertical velocity. The value is abs(v/4
	 * - 1000) + 100, so v = 2000 gives 600, v = 4000 gives 100 and v = 0 gives 1100.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// When fling
		if (screen.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Portrait
			screen.startFlipping(Math.abs(velocityX / 4 - 1000) + 100);
		} else {
			// Landscape
			screen.startFlipping(Math.abs(velocityY / 4 - 1000) + 100);
		}
		// Returning false reports the fling as not consumed.
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// When single tap reset
		screen.startFlipping(300);
		return super.onSingleTapConfirmed(e);
	}
}
