/*
 * Passes the parent helper a file name built from the game id, so game 42 opens 42.db.
 */
package com.dravelin.android.lgw.db;

import android.content.Context;

/**
 * Opens a finished game's <id>.db, the renamed curr_game.db, with the same tables and version.
 */
public class DBPrevGameHelper extends DBCurrGameHelper {
	public DBPrevGameHelper(Context context, long gameId) {
		super(context, gameId + ".db");
	}
}
