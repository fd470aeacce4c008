/*
 * Handles the save dialog being cancelled, for example with the back key, by bringing back the
 * start screen's menu.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;

class StartScreenCancelListener implements DialogInterface.OnCancelListener {
	final StartScreen startScreen;

	StartScreenCancelListener(StartScreen s) {
		startScreen = s;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		startScreen.returnToMenu();
	}
}
