/*
 * Reads and writes the player, history and badges tables of one game's database. The one-argument
 * constructor works on the current game through DBCurrGameHelper. The two-argument constructor
 * works on an earlier game through DBPrevGameHelper and its gameId, and that choice also picks the
 * folder for player photos. History rows with badge_id -1 or 0 are drink entries, and other values
 * are badge events. Each player's gram column is a running total, which undoHistoryEntry lowers by
 * the share of the entry it deletes. Every query calls openDatabase lazily, and close releases
 * whichever helper the mode uses.
 */
package com.dravelin.android.lgw.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class PlayerDao {

	private Context context;
	private SQLiteDatabase db;
	/**
	 * Scratch buffer that each write method replaces with a fresh ContentValues before use.
	 */
	ContentValues values;

	private DBCurrGameHelper currGameHelper;
	private DBPrevGameHelper prevGameHelper;

	/**
	 * Only the two-argument constructor sets this flag, and it decides which helper openDatabase
	 * builds and which folder getPicsDir returns.
	 */
	private boolean prevGame = false;
	// game ID if getting data from a previous game
	private long gameId = -1;

	public PlayerDao(Context context) {
		this.context = context;
	}

	public PlayerDao(Context context, long gameId) {
		this.context = context;
		this.gameId = gameId;
		this.prevGame = true;
	}

	/**
	 * Active players come first, then higher gram, then name. getPlayerPosition counts positions
	 * in this same order.
	 */
	public Cursor queryAllPlayers() {
		openDatabase();
		return db.query("player", new String[] { "_id", "name", "gram", "pic", "active" }, null, null, null, null,
				"active desc, gram desc, name asc");
	}

	/**
	 * The gender value is compared against the male column, and only active players are returned.
	 */
	public Cursor queryActivePlayersByGender(int gender) {
		openDatabase();
		return db.query("player", new String[] { "_id", "name", "gram", "pic", "active", "male" }, "male='" + gender
				+ "' AND active='1'", null, null, null, null);
	}

	public Cursor queryActivePlayers() {
		openDatabase();
		return db.query("player", new String[] { "_id", "name", "gram", "pic", "active" }, "active='1'", null,
				null, null, "name asc");
	}

	public Cursor queryActivePlayersExcept(int playerId) {
		openDatabase();
		return db.query("player", new String[] { "_id", "name", "gram", "pic", "active" }, "active='1' AND _id!='"
				+ playerId + "'", null, null, null, "name asc");
	}

	/**
	 * Passing the same id twice yields a single row.
	 */
	public Cursor queryPlayersByIds(long playerId1, long playerId2) {
		openDatabase();
		return db.query("player", new String[] { "_id", "name", "gram", "pic", "active" }, "_id='" + playerId1
				+ "' OR _id='" + playerId2 + "'", null, null, null, "name asc");
	}

	/**
	 * Builds an OR chain of quoted ids. For {3, 7}: i=0 appends "_id='3"; i=1 appends "' OR " and
	 * then "_id='7"; the final quote gives "_id='3' OR _id='7'". At least one id is expected.
	 */
	public Cursor queryPlayersIn(long[] playerIds) {
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < playerIds.length; i++) {
			if (i != 0) {
				buff.append("' OR ");
			}
			buff.append("_id='").append(playerIds[i]);
		}
		buff.append("'");
		openDatabase();
		return db.query("player", new String[] { "_id", "name", "gram", "pic", "active" }, buff.toString(), null,
				null, null, "active desc, gram desc, name asc");
	}

	public Cursor queryPlayer(long playerId) {
		openDatabase();

		Cursor cur = db.query("player", new String[] { "_id", "name", "gram", "male", "pic", "active" }, "_id='"
				+ playerId + "'", null, null, null, null);

		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * Computes percent times amount over 100, then multiplies by 0.8. For example, percent 40 and
	 * amount 50 give 20, and then 16. The history row must exist.
	 */
	public double getHistoryAmountShare(long historyId) {
		openDatabase();
		Cursor cur = db.query("history", new String[] { "_id", "percent", "amount" }, "_id='" + historyId + "'",
				null, null, null, null);
		cur.moveToFirst();
		double amnt = (cur.getDouble(cur.getColumnIndex("percent")) * cur.getDouble(cur.getColumnIndex("amount")) / 100)
				* 0.8;
		cur.close();
		return amnt;
	}

	/**
	 * Keeps only drink entries (badge_id -1 or 0) and orders them oldest first.
	 */
	public Cursor queryPlayerDrinkHistory(long playerId) {
		openDatabase();
		return db.query("history", new String[] { "_id", "player_id", "badge_id", "percent", "amount", "time" },
				"player_id='" + playerId + "' AND (badge_id='-1' OR badge_id='0')", null, null, null, "time asc");
	}

	public Cursor queryAllPlayerHistory(long playerId) {
		openDatabase();
		return db.query("history", new String[] { "_id", "player_id", "badge_id", "name", "percent", "amount",
				"time" }, "player_id='" + playerId + "'", null, null, null, "time asc");
	}

	/**
	 * Returns the earliest drink time for this player, or -1 when the player has no drink entries.
	 */
	public long getFirstDrinkTime(long playerId) {
		long firstDrink;
		openDatabase();
		Cursor tempCursor = db.query("history", new String[] { "_id", "badge_id", "time" }, "player_id='" + playerId
				+ "' AND (badge_id='-1' OR badge_id='0')", null, null, null, "time asc");
		if (tempCursor.getCount() != 0) {
			tempCursor.moveToFirst();
			firstDrink = tempCursor.getLong(tempCursor.getColumnIndex("time"));
			tempCursor.close();
		} else {
			tempCursor.close();
			firstDrink = -1;
		}
		return firstDrink;
	}

	public long getHistoryTime(long historyId) {
		openDatabase();
		Cursor cur = db.query("history", new String[] { "_id", "time" }, "_id='" + historyId + "'", null, null,
				null, null);
		cur.moveToFirst();
		long time = cur.getLong(cur.getColumnIndex("time"));
		cur.close();
		return time;
	}

	public double getPlayerGram(long playerId) {
		Cursor playerCursor = queryPlayer(playerId);
		double gram = playerCursor.getDouble(playerCursor.getColumnIndex("gram"));
		playerCursor.close();
		return gram;
	}

	/**
	 * Returns the newest drink time across all players. At least one drink entry must exist,
	 * because moveToFirst is not checked.
	 */
	public long getLastHistoryTime() {
		openDatabase();
		Cursor cur = db.query("history", new String[] { "_id", "badge_id", "time" }, "badge_id='-1' OR badge_id='0'",
				null, null, null, "time desc");
		cur.moveToFirst();
		long lastUpdate = cur.getLong(cur.getColumnIndex("time"));
		cur.close();
		return lastUpdate;
	}

	/**
	 * Same as getFirstDrinkTime but across all players, and -1 when there are none.
	 */
	public long getFirstHistoryTime() {
		long firstHistoryTime;
		openDatabase();
		Cursor tempCursor = db.query("history", new String[] { "_id", "badge_id", "time" }, "badge_id='-1' OR badge_id='0'",
				null, null, null, "time asc");
		if (tempCursor.getCount() != 0) {
			tempCursor.moveToFirst();
			firstHistoryTime = tempCursor.getLong(tempCursor.getColumnIndex("time"));
			tempCursor.close();
		} else {
			tempCursor.close();
			firstHistoryTime = -1;
		}
		return firstHistoryTime;
	}

	/**
	 * Returns the row _id of the first badge of this type that the player holds, or -1 when there
	 * is none.
	 */
	public long findBadgeId(long playerId, int badgeId) {
		openDatabase();
		Cursor cur = db.query("badges", new String[] { "_id", "player_id", "badge_id" }, "player_id='" + playerId
				+ "' AND badge_id='" + badgeId + "'", null, null, null, null);
		if (cur.getCount() != 0) {
			cur.moveToFirst();
			long badgeRowId = (cur.getLong(cur.getColumnIndex("_id")));
			cur.close();
			return badgeRowId;
		} else {
			cur.close();
			return -1;
		}
	}

	public Cursor queryPlayerBadges(long playerId) {
		openDatabase();
		return db.query("badges", new String[] { "_id", "player_id", "badge_id" }, "player_id='" + playerId + "'",
				null, null, null, null);
	}

	/**
	 * Returns the zero-based index in queryAllPlayers order, so the third row gives 2. An id not
	 * found gives -2.
	 */
	public int getPlayerPosition(long playerId) {
		Cursor cur = queryAllPlayers();
		cur.moveToFirst();
		int pos;
		for (pos = 0; pos < cur.getCount(); pos++) {
			if (cur.getLong(cur.getColumnIndex("_id")) == playerId) {
				cur.close();
				return pos;
			}
			cur.moveToNext();
		}
		cur.close();
		return -2;
	}

	private boolean hasActivePlayers(int gender) {
		Cursor activePlayersCur = queryActivePlayersByGender(gender);
		if (activePlayersCur.getCount() != 0) {
			activePlayersCur.close();
			return true;
		} else {
			activePlayersCur.close();
			return false;
		}
	}

	/**
	 * Integer average of every player's gram, read with getInt and divided with truncation. Grams
	 * 10, 11 and 12 give 33/3 = 11, and grams 10 and 11 give 21/2 = 10. With no players it returns
	 * 0.
	 */
	public int getAverageGram() {
		openDatabase();
		int totalG = 0, avgG;
		Cursor cur = db.query("player", new String[] { "_id", "name", "gram" }, null, null, null, null, null);
		cur.moveToFirst();
		int gramColIndex = cur.getColumnIndex("gram");
		if (cur.getCount() != 0) {
			while (!cur.isAfterLast()) {
				totalG += cur.getInt(gramColIndex);
				cur.moveToNext();
			}
			avgG = totalG / cur.getCount();
		} else {
			avgG = 0;
		}
		cur.close();
		return avgG;
	}

	/**
	 * Any nonzero active value counts as active.
	 */
	public boolean isPlayerActive(long playerId) {
		Cursor plCur = queryPlayer(playerId);
		if (plCur.getInt(plCur.getColumnIndex("active")) == 0) {
			plCur.close();
			return false;
		} else {
			plCur.close();
			return true;
		}
	}

	private boolean isDatabaseOpen() {
		if (db != null) {
			return db.isOpen();
		} else {
			return false;
		}
	}

	// Open a new writable database / open the same one already initialized
	private PlayerDao openDatabase() {
		// Picks the helper for this mode, and builds a new one on each reopen so that close()
		// releases the matching helper.
		if (!isDatabaseOpen()) {
			if (prevGame) {
				prevGameHelper = new DBPrevGameHelper(context, gameId);
				db = prevGameHelper.getWritableDatabase();
			} else {
				currGameHelper = new DBCurrGameHelper(context);
				db = currGameHelper.getWritableDatabase();
			}
		}
		return this;
	}

	public void close() {
		if (isDatabaseOpen()) {
			if (prevGame) {
				prevGameHelper.close();
			} else {
				currGameHelper.close();
			}
		}
	}
	
	/**
	 * Reads the original entry's time before undoHistoryEntry deletes that row. The badge row and
	 * its type-3 history marker therefore share the drink's timestamp, and the drink's share is
	 * taken off the player's gram.
	 */
	public void addBadgeWithHistory(long historyId, long playerId) {
		insertBadge(playerId, 3);
		insertHistoryAt(playerId, 3, "", 0, 0, getHistoryTime(historyId));
		undoHistoryEntry(historyId, playerId);
	}

	/**
	 * The share is computed before the delete because it reads the history row. For example, gram
	 * 30 and share 16 leave 14.
	 */
	public void undoHistoryEntry(long historyId, long playerId) {
		updatePlayerGram(playerId, getPlayerGram(playerId) - getHistoryAmountShare(historyId));
		openDatabase();
		db.delete("history", "_id=?", new String[] { String.valueOf(historyId) });
	}

	public void insertBadge(long playerId, int badgeType) {
		values = new ContentValues();
		values.put("player_id", playerId);
		values.put("badge_id", badgeType);
		values.put("time", System.currentTimeMillis());
		openDatabase();
		db.insert("badges", null, values);
	}

	/**
	 * Stamped with the current wall-clock time. insertHistoryAt takes the time from the caller
	 * instead.
	 */
	public void insertHistory(long playerId, int badgeId, String alcoholName, double percent, double amount) {
		values = new ContentValues();
		values.put("player_id", playerId);
		values.put("badge_id", badgeId);
		values.put("name", alcoholName);
		values.put("percent", percent);
		values.put("amount", amount);
		values.put("time", System.currentTimeMillis());
		openDatabase();
		db.insert("history", null, values);
	}

	public void insertHistoryAt(long playerId, int badgeId, String alcoholName, double percent, double amount,
			long time) {
		values = new ContentValues();
		values.put("player_id", playerId);
		values.put("badge_id", badgeId);
		values.put("name", alcoholName);
		values.put("percent", percent);
		values.put("amount", amount);
		values.put("time", time);
		openDatabase();
		db.insert("history", null, values);
	}

	public void deleteBadge(long badgeId) {
		openDatabase();
		db.delete("badges", "_id=?", new String[] { String.valueOf(badgeId) });
	}

	/**
	 * Returns the given id whether or not any row changed.
	 */
	public long updatePlayer(long playerId, String name, int gender, int profilePic) {
		values = new ContentValues();
		values.put("name", name);
		values.put("male", gender);
		values.put("pic", profilePic);
		openDatabase();
		db.update("player", values, "_id=?", new String[] { String.valueOf(playerId) });
		return playerId;
	}

	// When toggling, if player is active, make him inactive,
	// and vice versa.
	public boolean togglePlayerActive(long playerId) {
		Cursor cur = queryPlayer(playerId);
		int activeColIndex = cur.getColumnIndex("active");
		values = new ContentValues();
		if (cur.getInt(activeColIndex) == 0) {
			values.put("active", 1);
		} else {
			values.put("active", 0);
		}
		cur.close();
		openDatabase();
		if (db.update("player", values, "_id=?", new String[] { String.valueOf(playerId) }) > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true only when a row with this id exists and was updated.
	 */
	public boolean updatePlayerGram(long playerId, double gram) {
		values = new ContentValues();
		values.put("gram", gram);
		openDatabase();
		if (db.update("player", values, "_id=?", new String[] { String.valueOf(playerId) }) > 0) {
			return true;
		}
		return false;
	}

	/**
	 * A pic value of -1 marks a player with photo files on disk, named pic<id>b.jpg and
	 * pic<id>s.jpg in getPicsDir(). Their history rows are deleted before the player row. Returns
	 * true when the player row was removed.
	 */
	public boolean deletePlayer(long playerId) {
		Cursor pCur = queryPlayer(playerId);
		int pIdColIndex = pCur.getColumnIndex("_id");

		boolean has_pic = pCur.getInt(pCur.getColumnIndex("pic")) == -1;
		if (has_pic) {
			// delete player's photos
			File bigPic = new File(getPicsDir() + File.separator + "pic" + pCur.getInt(pIdColIndex) + "b.jpg");
			File smallPic = new File(getPicsDir() + File.separator + "pic" + pCur.getInt(pIdColIndex) + "s.jpg");
			bigPic.delete();
			smallPic.delete();
		}
		pCur.close();

		openDatabase();
		db.delete("history", "player_id=?", new String[] { String.valueOf(playerId) });
		return db.delete("player", "_id=?", new String[] { String.valueOf(playerId) }) > 0;
	}

	/**
	 * Returns the opposite gender when at least one active player of it exists, and -1 otherwise.
	 * For example, a player with male=0 gives 1 if any active player has male=1.
	 */
	public int chooseNextPlayerGender(int playerId) {
		Cursor pCur = queryPlayer(playerId);
		int playerGender = pCur.getInt(pCur.getColumnIndex("male"));
		pCur.close();
		if (playerGender == 0) {
			if (hasActivePlayers(1))
				return 1;
			// else if !hasActivePlayers(1) then fall down and return -1
		} else {
			if (hasActivePlayers(0)) {
				return 0;
			}
			// else, if !hasActivePlayers(0) then fall down and return -1
		}
		return -1;
	}

	public String getPlayerName(long pid) {
		Cursor pCur = queryPlayer(pid);
		String pName = pCur.getString(pCur.getColumnIndex("name"));
		pCur.close();
		return pName;
	}

	/**
	 * Returns the new row id, or -1 if the insert fails. The active column is left to the table's
	 * default.
	 */
	public long insertPlayer(String playerName, int gram, int gender, int profilePic) {
		values = new ContentValues();
		values.put("name", playerName);
		values.put("gram", gram);
		values.put("male", gender);
		values.put("pic", profilePic);
		openDatabase();
		return db.insert("player", null, values);
	}

	public boolean isPrevGame() {
		return this.prevGame;
	}

	public long getGameId() {
		return this.gameId;
	}

	/**
	 * For gameId 5 this gives <filesDir>/games/5/pics, and for the current game it gives
	 * <filesDir>/games/curr_game/pics.
	 */
	private String getPicsDir() {
		return prevGame ? context.getFilesDir() + File.separator + "games" + File.separator + gameId
				+ File.separator + "pics" : context.getFilesDir() + File.separator + "games" + File.separator
				+ "curr_game" + File.separator + "pics";
	}

}
