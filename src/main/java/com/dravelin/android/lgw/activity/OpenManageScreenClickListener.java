/*
 * Dialog button handler that closes its dialog, then starts ManageScreen with an explicit intent
 * built from the application context.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

class OpenManageScreenClickListener implements OnClickListener {
	final GameScreen screen;
	
	OpenManageScreenClickListener(GameScreen gameScreen) {
		this.screen = gameScreen;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent manageIntent = new Intent(screen.getApplicationContext(),
				ManageScreen.class);
		screen.startActivity(manageIntent);
	}
}
