/*
 * Dialog button handler that closes the dialog and does nothing else. The stored screen is not
 * read here.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class PrevGameDismissListener implements OnClickListener {
	final PrevGameScreen screen;

	PrevGameDismissListener(PrevGameScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
