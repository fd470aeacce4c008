/*
 * Reads and writes one writable SQLite database opened through DBUserInputHelper, which holds the
 * available_alc, entered_alc, entered_player and prev_games tables. Every public method calls
 * openDatabase first, which reuses the open handle or opens a new one, so calls need no set-up
 * order beyond the constructor; close releases it and the next call reopens it. Single-row queries
 * hand back a cursor already moved to its first row, and the caller must close it. In prev_games,
 * rows with saved='0' are the game in progress: savePrevGame fills them in and sets saved to 1,
 * and queryPrevGames lists only saved='1' rows.
 */
package com.dravelin.android.lgw.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravelin.android.lgw.R;
import com.dravelin.android.lgw.util.DrinkHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GameDao {

	private Context context;
	private DBUserInputHelper userInputHelper;
	private SQLiteDatabase db;
	/**
	 * Used only by addPrevGameHeader, for its formatDuration call.
	 */
	private DrinkHelper durationFormatter = new DrinkHelper();
	/**
	 * Scratch buffer that each write method replaces with a fresh ContentValues before filling it,
	 * so no values carry over between calls.
	 */
	ContentValues values;

	public GameDao(Context context) {
		this.context = context;
	}
	
	/**
	 * The cursor is already on its first row, so the getters below can read columns at once. If
	 * the id matches nothing, moveToFirst fails and any column read throws. The caller owns the
	 * cursor and must close it.
	 */
	public Cursor queryAvailableAlcohol(long alcId) {
		openDatabase();
		Cursor cur = db.query("available_alc", new String[] { "_id", "name", "percent", "mixing" }, "_id='" + alcId
				+ "'", null, null, null, null);
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * getUnsavedPrevGameId reads only the first row of this cursor.
	 */
	public Cursor queryUnsavedPrevGame() {
		openDatabase();
		Cursor cur = db.query("prev_games", new String[] { "_id", "name", "saved" }, "saved='0'", null, null, null,
				null);
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * The cursor is closed on both paths, and only its row count decides the result.
	 */
	public boolean prevGameExists(long gameId) {
		openDatabase();
		Cursor cur = db.query("prev_games", new String[] { "_id" }, "_id='" + gameId + "'", null, null, null, null);
		if (cur.getCount() == 0) {
			cur.close();
			return false;
		}
		cur.close();
		return true;
	}

	public Cursor queryEnteredAlcohol() {
		openDatabase();
		return db.query("entered_alc", new String[] { "_id", "name", "percent", "mixing" }, null, null, null, null,
				"name asc");
	}

	public Cursor queryEnteredPlayers() {
		openDatabase();
		return db.query("entered_player", new String[] { "_id", "name", "pic", "male" }, null, null, null, null,
				"name asc");
	}

	public Cursor queryAllAvailableAlcohol() {
		openDatabase();
		return db.query("available_alc", new String[] { "_id", "name", "percent", "mixing" }, null, null, null, null,
				"percent desc, name asc");
	}

	public Cursor queryEnteredAlcoholById(long id) {
		openDatabase();
		Cursor cur = db.query("entered_alc", new String[] { "_id", "name", "percent", "mixing" }, "_id='" + id + "'",
				null, null, null, null);
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	public Cursor queryEnteredPlayerById(long id) {
		openDatabase();
		Cursor cur = db.query("entered_player", new String[] { "_id", "name", "pic", "male" }, "_id='" + id + "'",
				null, null, null, null);
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * The input gets a trailing %, so "Be" matches every name that starts with Be. Binding it as
	 * an argument lets quotes in the typed text pass through unchanged.
	 */
	public Cursor searchEnteredPlayers(CharSequence pName) {
		openDatabase();
		return db.query("entered_player", new String[] { "_id", "name" }, "name LIKE ?",
				new String[] { pName.toString() + "%" }, null, null, "name asc");
	}

	public Cursor searchEnteredAlcohol(CharSequence alcName) {
		openDatabase();
		return db.query("entered_alc", new String[] { "_id", "name", "percent", "mixing" }, "name LIKE ?",
				new String[] { alcName.toString() + "%" }, null, null, "name asc");
	}

	public Cursor queryPrevGame(long prevGameId) {
		openDatabase();
		Cursor cur = db.query("prev_games", new String[] { "_id", "name", "start_time", "end_time", "person_count",
				"saved", "av_gram" }, "_id='" + prevGameId + "'", null, null, null, null);
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * Codes pair up by column: 0/1 sort by name, 2/3 by start_time and 4/5 by person_count, with
	 * even codes descending and odd codes ascending. For example, sort 3 gives the order clause
	 * "start_time asc". Only 0 to 5 are mapped.
	 */
	public Cursor queryPrevGames(int sort) {
		String order = null, colToSort = null;
		switch (sort) {
		case 0:
			order = "desc";
			colToSort = "name";
			break;
		case 1:
			order = "asc";
			colToSort = "name";
			break;
		case 2:
			order = "desc";
			colToSort = "start_time";
			break;
		case 3:
			order = "asc";
			colToSort = "start_time";
			break;
		case 4:
			order = "desc";
			colToSort = "person_count";
			break;
		case 5:
			order = "asc";
			colToSort = "person_count";
			break;
		}
		openDatabase();
		return db.query("prev_games", new String[] { "_id", "name", "start_time", "end_time", "person_count",
				"av_gram", "saved" }, "saved='1'", null, null, null, colToSort + " " + order);
	}

	/**
	 * Fetches only _id because the row count alone decides the answer.
	 */
	public boolean hasAnyAvailableAlcohol() {
		openDatabase();
		Cursor cur = db.query("available_alc", new String[] { "_id" }, null, null, null, null, null);
		boolean has = cur.getCount() != 0;
		cur.close();
		return has;
	}

	public boolean hasAvailableAlcohol(long alcId) {
		openDatabase();
		Cursor cur = db.query("available_alc", new String[] { "_id" }, "_id='" + alcId + "'", null, null, null, null);
		boolean has = cur.getCount() != 0;
		cur.close();
		return has;
	}

	/**
	 * Returns true only when at least one row went away, so clearing an empty table gives false.
	 */
	public boolean clearAvailableAlcohol() {
		openDatabase();
		return db.delete("available_alc", null, null) > 0;
	}

	public boolean deleteAvailableAlcohol(long id) {
		openDatabase();
		return db.delete("available_alc", "_id=?", new String[] { String.valueOf(id) }) > 0;
	}

	public boolean updateAvailableAlcohol(long id, String alcName, float percent, int ways) {
		values = new ContentValues();
		values.put("name", alcName);
		values.put("percent", percent);
		values.put("mixing", ways);
		openDatabase();
		// The update counts how many rows it changed, so an unknown id gives false.
		return db.update("available_alc", values, "_id=?", new String[] { String.valueOf(id) }) > 0;
	}
	
	/**
	 * Relies on queryAvailableAlcohol positioning the cursor, so the id must exist.
	 */
	public String getAvailableAlcoholName(long id) {
		Cursor aac = queryAvailableAlcohol(id);
		String name = aac.getString(aac.getColumnIndex("name"));
		aac.close();
		return name;
	}

	public float getAvailableAlcoholPercent(long id) {
		Cursor aac = queryAvailableAlcohol(id);
		float percent = aac.getFloat(aac.getColumnIndex("percent"));
		aac.close();
		return percent;
	}
	
	public String getPrevGameName(long id) {
		Cursor previousGame = queryPrevGame(id);
		String name = previousGame.getString(previousGame.getColumnIndex("name"));
		previousGame.close();
		return name;
	}

	/**
	 * Takes the first row with saved='0'. At least one such row must exist, or the column read
	 * fails.
	 */
	public long getUnsavedPrevGameId() {
		Cursor uncompleteCursor = queryUnsavedPrevGame();
		long gameId = uncompleteCursor.getLong(uncompleteCursor.getColumnIndex("_id"));
		uncompleteCursor.close();
		return gameId;
	}

	/**
	 * db stays null until the first openDatabase call, so that case reads as closed.
	 */
	private boolean isDatabaseOpen() {
		if (db != null) {
			return this.db.isOpen();
		} else {
			return false;
		}
	}

	// Open a new writable database / open the same one already initialized
	private GameDao openDatabase() {
		// Builds a new helper on each reopen, so the helper that close() later releases is always
		// the one that produced db.
		if (!isDatabaseOpen()) {
			userInputHelper = new DBUserInputHelper(context);
			db = userInputHelper.getWritableDatabase();
		}
		return this;
	}

	public void close() {
		if (isDatabaseOpen()) {
			userInputHelper.close();
		}
	}

	/**
	 * Inserts a placeholder row with an empty name and start_time 0, which savePrevGame overwrites
	 * later. Returns the new row id, or -1 if the insert fails.
	 */
	public long createPrevGame() {
		values = new ContentValues();
		values.put("name", "");
		values.put("start_time", 0);
		openDatabase();
		return db.insert("prev_games", null, values);
	}

	public void insertAvailableAlcohol(String alcName, int ways, float percent) {
		values = new ContentValues();
		values.put("name", alcName);
		values.put("mixing", ways);
		values.put("percent", percent);
		openDatabase();
		db.insert("available_alc", null, values);
	}

	/**
	 * Writes to every row whose saved flag is 0, not to a given id. Because it sets saved to 1,
	 * those rows leave the unsaved set and start showing in queryPrevGames.
	 */
	public void savePrevGame(String gameName, long startTime, int playerCount, int avGram, long endTime) {
		// update start_time because it's 0 before this
		values = new ContentValues();
		values.put("name", gameName);
		values.put("start_time", startTime);
		values.put("person_count", playerCount);
		values.put("end_time", endTime);
		values.put("saved", 1);
		values.put("av_gram", avGram);
		openDatabase();
		db.update("prev_games", values, "saved='0'", null);
	}

	/**
	 * Works as an upsert keyed on name: it first updates all rows with this name, and inserts a
	 * new row only when none matched. Saving a known name therefore refreshes its picture and
	 * gender instead of adding a duplicate.
	 */
	public void saveEnteredPlayer(String playerName, int profilePic, int gender) {
		values = new ContentValues();
		values.put("name", playerName);
		values.put("pic", profilePic);
		values.put("male", gender);
		openDatabase();
		long count = db.update("entered_player", values, "name=?", new String[] { playerName });
		if (count == 0) {
			db.insert("entered_player", null, values);
		}
	}

	public void renamePrevGame(long gameId, String name) {
		values = new ContentValues();
		values.put("name", name);
		openDatabase();
		db.update("prev_games", values, "_id=?", new String[] { String.valueOf(gameId) });
	}

	public void deleteUnsavedPrevGames() {
		openDatabase();
		db.delete("prev_games", "saved='0'", null);
	}

	public void deletePrevGame(long gameId) {
		openDatabase();
		db.delete("prev_games", "_id=?", new String[] { String.valueOf(gameId) });
	}

	/**
	 * Matches by name, so every available_alc row with that name gets the new mixing value.
	 */
	public void updateAvailableMixing(String alcName, int ways) {
		values = new ContentValues();
		values.put("mixing", ways);
		openDatabase();
		db.update("available_alc", values, "name=?", new String[] { alcName });
	}

	/**
	 * The same update-then-insert upsert keyed on name as saveEnteredPlayer.
	 */
	public void saveEnteredAlcohol(String alcName, float percent, int ways) {
		values = new ContentValues();
		values.put("name", alcName);
		values.put("percent", percent);
		values.put("mixing", ways);
		openDatabase();
		long count = db.update("entered_alc", values, "name=?", new String[] { alcName });
		if (count == 0) {
			db.insert("entered_alc", null, values);
		}
	}

	/**
	 * Inflates the header view, fills in name, start date, duration and player count from the
	 * prev_games row, then appends the view to the given layout. The row for gameId must exist,
	 * because moveToFirst is not checked.
	 */
	public void addPrevGameHeader(long gameId, LinearLayout layout, LayoutInflater linf) {

		View topView = linf.inflate(R.layout.previous_game_screen_top, null);

		openDatabase();
		Cursor cur = db.query("prev_games", new String[] { "_id", "name", "start_time", "end_time", "person_count",
				"av_gram" }, "_id='" + gameId + "'", null, null, null, null);

		cur.moveToFirst();
		int rowNameIndex = cur.getColumnIndex("name");
		int rowPersonCountIndex = cur.getColumnIndex("person_count");
		int rowStartTimeIndex = cur.getColumnIndex("start_time");
		int rowEndTimeIndex = cur.getColumnIndex("end_time");

		TextView tv = (TextView) topView.findViewById(R.id.gs_prev_name);
		tv.setText(cur.getString(rowNameIndex));

		// The pattern uses the device's default locale and time zone, so a start at 21:05 on 3
		// March 2014 shows as "03.03.2014, 21:05".
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy, HH:mm");
		tv = (TextView) topView.findViewById(R.id.gs_prev_start_value);
		tv.setText(format.format(new Date(cur.getLong(rowStartTimeIndex))));

		// Both columns hold milliseconds. For example, start 1000 and end 3601000 pass 3600000 ms,
		// one hour, to formatDuration.
		long duration = cur.getLong(rowEndTimeIndex) - cur.getLong(rowStartTimeIndex);
		tv = (TextView) topView.findViewById(R.id.gs_prev_duration_value);
		tv.setText(durationFormatter.formatDuration(duration));

		tv = (TextView) topView.findViewById(R.id.gs_prev_count_value);
		tv.setText(cur.getString(rowPersonCountIndex));

		cur.close();
		layout.addView(topView);
	}

}
