/*
 * Forwards every touch on the view to screen.gestureDetector and returns its result, so the touch
 * is consumed only when the detector handles it.
 */
package com.dravelin.android.lgw.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class GameTouchListener implements OnTouchListener {
	final GameScreen screen;
	
	GameTouchListener(GameScreen gameScreen) {
		this.screen = gameScreen;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return screen.gestureDetector.onTouchEvent(event);
	}
}
