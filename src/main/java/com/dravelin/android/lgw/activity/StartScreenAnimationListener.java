/*
 * Runs when a menu slide-out animation ends: it shows the save dialog for a new game, or else
 * starts the activity held in nextIntent.
 */
package com.dravelin.android.lgw.activity;

import android.view.animation.Animation;

class StartScreenAnimationListener implements Animation.AnimationListener {
	final StartScreen startScreen;

	StartScreenAnimationListener(StartScreen s) {
		startScreen = s;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// startingNewGame is checked first because the new-game tap leaves nextIntent unchanged.
		if (startScreen.startingNewGame) startScreen.showSaveDialog();
		else startScreen.startActivity(startScreen.nextIntent);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}
}
