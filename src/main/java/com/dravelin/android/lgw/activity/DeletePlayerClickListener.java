package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class DeletePlayerClickListener implements OnClickListener {
	final GameScreen screen;
	
	DeletePlayerClickListener(GameScreen gameScreen) {
		this.screen = gameScreen;
	}
	
	@Override
	public void onClick(DialogInterface di, int which) {
		// Deletes the player in screen.selectedPlayerId; the requery drops its row from the list.
		screen.tracker.trackEvent("player_options", "delete",
				screen.getLocalClassName(), 0);
		screen.gamerDb.deletePlayer(screen.selectedPlayerId);
		screen.c.requery();
		di.dismiss();
	}
}
