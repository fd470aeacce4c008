package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import java.io.File;

class DeletePrevGameListener implements OnClickListener {
	final PrevGameScreen screen;

	DeletePrevGameListener(PrevGameScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		screen.tracker.trackEvent("game_options", "delete", "PrevGameScreen", 0);

		// delete the game entirely
		screen.dbHelper.deletePrevGame(screen.gameId);

		// Delete all external files
		File deleteTarget = new File(screen.getGamesDir()
				+ screen.gameId);
		// The game id is appended directly to getGamesDir(). The database file is "<gameId>.db".
		// The results of delete are ignored.
		File deleteDb = screen.getDatabasePath(screen.gameId + ".db");
		screen.deleteRecursively(deleteTarget);
		deleteDb.delete();

		Intent prevActivity = new Intent(screen.getApplicationContext(), PreviousScreen.class);
		// CLEAR_TOP returns to an existing PreviousScreen and finishes the activities above it,
		// including this screen of the deleted game.
		prevActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		screen.startActivity(prevActivity);

		dialog.dismiss();
	}
}
