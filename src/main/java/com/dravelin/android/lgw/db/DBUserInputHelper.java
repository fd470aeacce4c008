/*
 * Creates and maintains user_input.db. It holds the names and alcohols the user has entered, the
 * alcohols available for a game, and the list of previous games. On first creation the
 * entered-alcohol table is seeded with seven default drinks whose names come from string
 * resources. resetAlcsAndNames restores that state by clearing the entered names and alcohols and
 * seeding again.
 */
package com.dravelin.android.lgw.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dravelin.android.lgw.R;

public class DBUserInputHelper extends SQLiteOpenHelper {
	/**
	 * Shared by the seeding calls. Each addDefaultAlc call replaces it with a new ContentValues
	 * before its insert.
	 */
	ContentValues values;
	/**
	 * Kept so that localized default drink names can be looked up while seeding.
	 */
	private Context context;

	public DBUserInputHelper(Context context) {
		super(context, "user_input.db", null, 1);
		this.context = context;
	}

	private void addDefaultAlc(String name, float percent, int mixing,
			SQLiteDatabase database) {
		values = new ContentValues();
		values.put("name", name);
		// The percent goes in as a float, though the column is declared INTEGER. SQLite's type
		// affinity stores 40.0 as the integer 40 and keeps 12.5 as a real.
		values.put("percent", Float.valueOf(percent));
		values.put("mixing", Integer.valueOf(mixing));
		database.insert("entered_alc", null, values);
	}

	private void addDefaultAlcohols(SQLiteDatabase database) {
		// Mixing codes follow the add dialog: 1 (pure only) for beer and wine, and 0 (pure and
		// mixed) for the spirits.
		addDefaultAlc(context.getString(R.string.alc_beer), 5F, 1,
				database);
		addDefaultAlc(context.getString(R.string.alc_wine), 12F, 1,
				database);
		addDefaultAlc(context.getString(R.string.alc_whisky), 40F, 0,
				database);
		addDefaultAlc(context.getString(R.string.alc_gin), 40F, 0,
				database);
		addDefaultAlc(context.getString(R.string.alc_rum), 40F, 0,
				database);
		addDefaultAlc(context.getString(R.string.alc_tequila), 40F, 0,
				database);
		addDefaultAlc(context.getString(R.string.alc_vodka), 40F, 0,
				database);
	}

	public void onCreate(SQLiteDatabase database) {
		database
				.execSQL("CREATE TABLE entered_player (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, pic INTEGER DEFAULT 0, male INTEGER DEFAULT 0)");
		database
				.execSQL("CREATE TABLE entered_alc (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, percent INTEGER NOT NULL, mixing INTEGER NOT NULL)");
		database
				.execSQL("CREATE TABLE available_alc (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, percent INTEGER NOT NULL, mixing INTEGER NOT NULL)");
		database
				.execSQL("CREATE TABLE prev_games (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, start_time INTEGER NOT NULL, end_time INTEGER NULL, person_count INTEGER DEFAULT 0, saved INTEGER DEFAULT 0, av_gram INTEGER DEFAULT 0)");
		// Only entered_alc is seeded, so available_alc and prev_games start empty.
		addDefaultAlcohols(database);
	}

	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		// Drops all four tables, prev_games included, then recreates them and seeds the defaults
		// again.
		database.execSQL("DROP TABLE IF EXISTS entered_player");
		database.execSQL("DROP TABLE IF EXISTS entered_alc");
		database.execSQL("DROP TABLE IF EXISTS available_alc");
		database.execSQL("DROP TABLE IF EXISTS prev_games");
		onCreate(database);
	}

	public void resetAlcsAndNames(SQLiteDatabase database) {
		// Empties only the entered tables. available_alc and prev_games keep their rows.
		database.delete("entered_alc", null, null);
		database.delete("entered_player", null, null);
		addDefaultAlcohols(database);
	}
}
