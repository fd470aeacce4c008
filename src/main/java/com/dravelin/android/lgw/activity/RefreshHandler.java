/*
 * handleMessage runs on the Looper this handler was created on, so a worker thread only sends a
 * message while the cursor, top view and dialog are updated on that thread.
 */
package com.dravelin.android.lgw.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Finishes background work: refreshes players, sets viewState 1, clears isSaving.
 */
class RefreshHandler extends Handler {
	final GameScreen screen;
	
	RefreshHandler(GameScreen gameScreen) {
		this.screen = gameScreen;
	}
	
	@Override
	public void handleMessage(Message msg) {
		screen.c.requery();
		screen.viewState = 1;
		screen.updateTopView();
		screen.isSaving = false;
		// The check covers a pDialog that was never set.
		if (screen.pDialog != null) {
			screen.pDialog.dismiss();
		}
	}
}
