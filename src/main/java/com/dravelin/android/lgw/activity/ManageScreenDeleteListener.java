/*
 * Delete confirmation handler: it removes the alcohol whose id is the screen's selectedId,
 * refreshes the screen's cursor, then closes the dialog.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;

class ManageScreenDeleteListener implements DialogInterface.OnClickListener {
	final ManageScreen screen;

	ManageScreenDeleteListener(ManageScreen s) {
		screen = s;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		screen.alcoholDb.deleteAvailableAlcohol(screen.selectedId);
		// Requerying after the delete makes any list bound to this cursor drop the removed row.
		screen.alcoholCursor.requery();
		dialog.dismiss();
	}
}
