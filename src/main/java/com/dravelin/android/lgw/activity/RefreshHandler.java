package com.dravelin.android.lgw.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Finishes background work: refreshes players, sets phase 1, clears busy.
 */
class RefreshHandler extends Handler {
	final GameScreen screen;
	
	RefreshHandler(GameScreen gameScreen) {
		this.screen = gameScreen;
	}
	
	@Override
	public void handleMessage(Message msg) {
		screen.playerCursor.requery();
		screen.phase = 1;
		screen.updateView();
		screen.busy = false;
		if (screen.progressDialog != null) {
			screen.progressDialog.dismiss();
		}
	}
}
