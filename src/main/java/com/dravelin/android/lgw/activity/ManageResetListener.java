/*
 * Confirm handler that clears all available alcohol and requeries the screen's cursor so the list
 * shows the change before the dialog closes.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class ManageResetListener implements OnClickListener {
	final ManageScreen screen;

	ManageResetListener(ManageScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		screen.alcoholDb.clearAvailableAlcohol();
		// Requery
		screen.alcoholCursor.requery();
		// Dismiss
		dialog.dismiss();
	}
}
