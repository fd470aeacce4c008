/*
 * Opens the all-players pager for the game shown on the previous-game screen and passes the game's
 * id as the prevId extra.
 */
package com.dravelin.android.lgw.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class OpenPlayersClickListener implements OnClickListener {
	final PrevGameScreen screen;

	OpenPlayersClickListener(PrevGameScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		Intent allPlayerActivity = new Intent(screen.getApplicationContext(), AllPlayerScreenPager.class);
		// The key must match the one AllPlayerScreenPager reads.
		allPlayerActivity.putExtra("prevId", screen.gameId);
		screen.startActivity(allPlayerActivity);
	}
}
