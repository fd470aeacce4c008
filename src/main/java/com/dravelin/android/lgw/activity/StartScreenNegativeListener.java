/*
 * Negative button of the save dialog: it neither saves nor discards, and only brings back the
 * start screen's menu.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;

class StartScreenNegativeListener implements DialogInterface.OnClickListener {
	final StartScreen startScreen;

	StartScreenNegativeListener(StartScreen s) {
		startScreen = s;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		startScreen.returnToMenu();
	}
}
