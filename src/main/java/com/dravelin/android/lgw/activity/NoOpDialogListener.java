/*
 * Dialog button handler that takes no action of its own when pressed.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class NoOpDialogListener implements OnClickListener {
	final AddDrinkScreen screen;

	NoOpDialogListener(AddDrinkScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Empty
	}
}
