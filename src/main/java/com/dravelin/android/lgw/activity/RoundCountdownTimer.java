/*
 * Round countdown that ignores ticks and, when it finishes, sets the game screen to view state 3
 * and refreshes the top and task views.
 */
package com.dravelin.android.lgw.activity;

import android.os.CountDownTimer;

class RoundCountdownTimer extends CountDownTimer {
	final GameScreen screen;

	RoundCountdownTimer(GameScreen screen, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.screen = screen;
	}

	@Override
	public void onFinish() {
		screen.viewState = 3;
		screen.updateTopView();
		screen.updateTaskView();
	}

	@Override
	public void onTick(long millisUntilFinished) {}
}
