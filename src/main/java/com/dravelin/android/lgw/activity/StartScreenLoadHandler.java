/*
 * Main-thread endpoint of the new-game thread: it closes the progress dialog, then returns to the
 * menu if the game had just ended, or otherwise opens the game screen.
 */
package com.dravelin.android.lgw.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class StartScreenLoadHandler extends Handler {
	private final ProgressDialog progressDialog;

	final StartScreen startScreen;

	StartScreenLoadHandler(StartScreen s, ProgressDialog pd) {
		// Created inside startNewGame on the main thread, so its messages are handled there, where
		// views may be changed.
		super();
		startScreen = s;
		progressDialog = pd;
	}

	@Override
	public void handleMessage(Message msg) {
		progressDialog.dismiss();
		// In the end-game flow the new game is prepared but not opened; the menu returns with
		// continue hidden, because the thread stored runningGame as false.
		if (startScreen.fromEndGame) {
			startScreen.showMenuButtons();
			startScreen.fromEndGame = false;
			startScreen.getIntent().removeExtra("endGame");
		} else {
			Intent intent = new Intent(startScreen.getApplicationContext(), GameScreen.class);
			startScreen.startActivity(intent);
		}
	}
}
