/*
 * Handler that requeries the screen's player cursor when messaged and strips the drink extras from
 * the activity's intent, so later getIntent() reads no longer find them; it then clears isSaving.
 */
package com.dravelin.android.lgw.activity;

import android.os.Handler;
import android.os.Message;

class ClearExtrasHandler extends Handler {
	final GameScreen screen;
	
	ClearExtrasHandler(GameScreen gameScreen) {
		this.screen = gameScreen;
	}
	
	@Override
	public void handleMessage(Message msg) {
		screen.c.requery();
		// Removes the extras ApplyAddedDrinkThread reads; "time" is left in place.
		screen.getIntent().removeExtra("whoIds");
		screen.getIntent().removeExtra("alcName");
		screen.getIntent().removeExtra("percent");
		screen.getIntent().removeExtra("amount");
		screen.isSaving = false;
		// The null check lets this run when no progress dialog exists.
		if (screen.pDialog != null)
			screen.pDialog.dismiss();
	}
};
