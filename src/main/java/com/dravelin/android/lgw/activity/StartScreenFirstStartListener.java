/*
 * Attached only on first start to the slide-in animation; when that animation ends it opens the
 * first-start help dialog, so help appears after the menu has moved in.
 */
package com.dravelin.android.lgw.activity;

import android.view.animation.Animation;

class StartScreenFirstStartListener implements Animation.AnimationListener {
	final StartScreen startScreen;

	StartScreenFirstStartListener(StartScreen s) {
		startScreen = s;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		startScreen.showFirstStartHelp();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}
}
