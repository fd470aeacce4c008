/*
 * Cancel button handler that only dismisses the dialog. The screen it stores is not read here.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class PreviousCancelListener implements OnClickListener {
	final PreviousScreen screen;

	PreviousCancelListener(PreviousScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
