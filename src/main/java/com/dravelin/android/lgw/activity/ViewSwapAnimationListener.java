/*
 * Animation listener that, when the animation ends, replaces everything in the container with the
 * single incoming view.
 */
package com.dravelin.android.lgw.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.LinearLayout;

class ViewSwapAnimationListener implements AnimationListener {
	private final View incomingView;
	private final LinearLayout container;
	final GameScreen screen;

	ViewSwapAnimationListener(GameScreen gameScreen, LinearLayout container_, View incomingView_) {
		this.screen = gameScreen;
		container = container_;
		incomingView = incomingView_;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Clearing first also detaches incomingView if it is already a child here, since addView
		// throws for a view that still has a parent.
		container.removeAllViews();
		container.addView(incomingView);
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
