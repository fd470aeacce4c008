/*
 * Confirm handler that passes the dialog's layout to the add-drink screen, which collects the
 * checked players from it, and then closes the dialog.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.LinearLayout;

class LayoutConfirmListener implements OnClickListener {
	final AddDrinkScreen screen;
	/**
	 * This is the layout given to collectCheckedPlayers when the user confirms.
	 */
	private final LinearLayout layout;

	LayoutConfirmListener(AddDrinkScreen screen, LinearLayout layout) {
		this.screen = screen;
		this.layout = layout;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		screen.collectCheckedPlayers(layout);
		dialog.dismiss();
	}
}
