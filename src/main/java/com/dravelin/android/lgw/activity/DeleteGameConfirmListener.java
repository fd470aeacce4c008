package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import java.io.File;

class DeleteGameConfirmListener implements OnClickListener {
	final PreviousScreen screen;

	DeleteGameConfirmListener(PreviousScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Tracked before anything is deleted.
		screen.tracker.trackEvent("game_options", "delete",
				screen.getLocalClassName(), 0);

		// delete the game entirely
		screen.dbHelper.deletePrevGame(screen.selectedId);

		// Delete external files
		File deleteTarget = new File(screen.getGamesDir()
				+ screen.selectedId);
		// The id is appended straight after getGamesDir(), so that path must end with a
		// separator. The database file is named "<id>.db". The results of delete are ignored.
		File deleteDb = screen.getDatabasePath(screen.selectedId + ".db");
		screen.deleteRecursively(deleteTarget);
		deleteDb.delete();

		// Requery the list
		screen.games.requery();

		// The list is requeried before the dialog closes, so it no longer shows the deleted game.
		dialog.dismiss();
	}
}
