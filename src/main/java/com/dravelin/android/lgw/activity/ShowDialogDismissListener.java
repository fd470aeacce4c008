/*
 * Dialog button handler that moves from one dialog to the next; screen.optionsDialog must be built
 * before this runs, since show() is called on it directly.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class ShowDialogDismissListener implements OnClickListener {
	final GameScreen screen;
	
	ShowDialogDismissListener(GameScreen gameScreen) {
		this.screen = gameScreen;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		// Closes this dialog before showing screen.optionsDialog.
		dialog.dismiss();
		screen.optionsDialog.show();
	}
}
