package com.dravelin.android.lgw.activity;

import android.os.Handler;
import android.os.Message;

/**
 * This handler handles asynchronized database operations
 * 
 */
class RequeryHandler extends Handler {
	final GameScreen screen;

	RequeryHandler(GameScreen screen) {
		super();
		this.screen = screen;
	}

	/**
	 * Any message triggers the same work. isSaving is cleared only after the requery and state 1
	 * are applied.
	 */
	@Override
	public void handleMessage(Message msg) {
		screen.c.requery();
		screen.viewState = 1;
		screen.updateTopView();
		screen.isSaving = false;
		// The progress dialog may be null here.
		if (screen.pDialog != null) {
			screen.pDialog.dismiss();
		}
	}
}
