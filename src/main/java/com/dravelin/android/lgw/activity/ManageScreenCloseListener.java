/*
 * Dialog button handler that only dismisses the dialog and changes no state on the manage screen
 * it holds.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;

class ManageScreenCloseListener implements DialogInterface.OnClickListener {
	final ManageScreen screen;

	ManageScreenCloseListener(ManageScreen s) {
		screen = s;
	}

	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		dialog.dismiss();
	}
}
