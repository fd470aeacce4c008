/*
 * Confirm handler that deletes the pager's player and then goes back to the game screen.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

class DeletePlayerListener implements OnClickListener {
	final PlayerScreenPager pager;

	DeletePlayerListener(PlayerScreenPager pager) {
		this.pager = pager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		pager.tracker.trackEvent("player_options", "delete", "PlayerScreen", 0);

		pager.database.deletePlayer(pager.playerId);
		Intent gameActivity = new Intent(pager.getApplicationContext(),
				GameScreen.class);
		// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing GameScreen in the task,
		// so the deleted player's screens do not stay on the back stack.
		gameActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		pager.startActivity(gameActivity);

		dialog.dismiss();
	}
}
