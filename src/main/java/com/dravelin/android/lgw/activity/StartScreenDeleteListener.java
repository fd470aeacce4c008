/*
 * Discards the finished game: it logs a "not_saved" event, then starts a fresh game without saving
 * the current one.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;

class StartScreenDeleteListener implements DialogInterface.OnClickListener {
	final StartScreen startScreen;

	StartScreenDeleteListener(StartScreen s) {
		startScreen = s;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		startScreen.tracker.trackEvent("games", "not_saved", "", 1);
		startScreen.startNewGame();
	}
}
