/*
 * Dialog button handler whose whole effect is dismissing its dialog; the GameScreen state is left
 * as it is.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class DismissOnlyClickListener implements OnClickListener {
	final GameScreen screen;

	DismissOnlyClickListener(GameScreen gameScreen) {
		this.screen = gameScreen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
