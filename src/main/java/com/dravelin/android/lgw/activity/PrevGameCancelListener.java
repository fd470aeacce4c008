/*
 * Dialog button handler that only closes the dialog. The screen it stores is not read here.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class PrevGameCancelListener implements OnClickListener {
	final PrevGameScreen screen;

	PrevGameCancelListener(PrevGameScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
