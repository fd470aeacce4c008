/*
 * Dialog button handler that passes the player-options container back to the game screen for
 * saving and then closes the dialog.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.LinearLayout;

/**
 * The container is captured at construction, so a click reads the dialog's fields as they stand
 * when the button is pressed.
 */
class ApplyPlayerOptionsClickListener implements OnClickListener {
	private final LinearLayout container;
	final GameScreen screen;
	
	ApplyPlayerOptionsClickListener(GameScreen gameScreen, LinearLayout container_) {
		this.screen = gameScreen;
		container = container_;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// screen.savePlayers does the work before the dialog closes.
		screen.savePlayers(container);
		dialog.dismiss();
	}
}
