/*
 * Dialog button handler on the add-drink screen that closes the dialog and moves the who spinner
 * back to its first entry.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class AddDrinkResetListener implements OnClickListener {
	final AddDrinkScreen screen;

	AddDrinkResetListener(AddDrinkScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		screen.whoSpinner.setSelection(0);
	}
}
