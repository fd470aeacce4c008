/*
 * Dialog button handler that only dismisses the dialog it belongs to, leaving the GameScreen state
 * as it is.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class DismissDialogListener implements	OnClickListener {
	final GameScreen screen;
	
	DismissDialogListener(GameScreen gameScreen) {
		this.screen = gameScreen;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
