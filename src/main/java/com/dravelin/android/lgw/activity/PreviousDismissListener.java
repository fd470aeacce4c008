/*
 * Dismiss button handler that only closes the dialog. The screen it stores is not read here.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class PreviousDismissListener implements OnClickListener {
	final PreviousScreen screen;

	PreviousDismissListener(PreviousScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
