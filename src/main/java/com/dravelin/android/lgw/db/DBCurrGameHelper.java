/*
 * Defines the schema of the per-game SQLite database, with tables for players, their drink history
 * and the badges they earn. It is stored in curr_game.db by default.
 */
package com.dravelin.android.lgw.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBCurrGameHelper extends SQLiteOpenHelper {
	public DBCurrGameHelper(Context context) {
		this(context, "curr_game.db");
	}

	/**
	 * Package-private constructor that opens the same schema under another file name, such as the
	 * id.db files that GameEndThread renames to.
	 */
	DBCurrGameHelper(Context context, String name) {
		// Schema version 1. Raising it makes onUpgrade drop every table along with its data.
		super(context, name, null, 1);
	}

	public void onCreate(SQLiteDatabase database) {
		database
				.execSQL("CREATE TABLE player (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, gram INTEGER NOT NULL, pic INTEGER DEFAULT 0, active INTEGER DEFAULT 1, male INTEGER DEFAULT 0)");
		// history and badges refer to players through player_id, with no foreign key constraint.
		// history's badge_id defaults to -1.
		database
				.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, player_id INTEGER NOT NULL, badge_id INTEGER DEFAULT -1, name TEXT NOT NULL, percent INTEGER NOT NULL, amount INTEGER NOT NULL, time INTEGER NOT NULL)");
		database
				.execSQL("CREATE TABLE badges (_id INTEGER PRIMARY KEY AUTOINCREMENT, player_id INTEGER NOT NULL, badge_id TEXT NOT NULL, time INTEGER NOT NULL)");
	}

	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		database.execSQL("DROP TABLE IF EXISTS player");
		database.execSQL("DROP TABLE IF EXISTS history");
		database.execSQL("DROP TABLE IF EXISTS badges");
		onCreate(database);
	}
}
