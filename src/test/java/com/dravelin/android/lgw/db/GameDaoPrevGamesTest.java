/*
 * Checks GameDao's prev_games queries: save creates a row and fills it with a name, a start, a
 * player count and an end one second later. list joins the names from queryPrevGames in the order
 * a sort index gives.
 */
package com.dravelin.android.lgw.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** prev_games: only saved rows are listed, in the six sort orders of PreviousScreen. */
@RunWith(RobolectricTestRunner.class)
public class GameDaoPrevGamesTest {
	final GameDao dao = new GameDao(RuntimeEnvironment.getApplication());

	private void save(String name, long start, int players) {
		dao.createPrevGame();
		dao.savePrevGame(name, start, players, 0, start + 1000);
	}

	private String list(int sort) {
		Cursor c = dao.queryPrevGames(sort);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) sb.append(c.getString(c.getColumnIndex("name"))).append(' ');
		c.close();
		return sb.toString().trim();
	}

	@Test
	public void listsSavedGamesOnlyInEachSortOrder() {
		save("Bravo", 300, 1); // six different orders
		save("Alpha", 100, 2);
		save("Charlie", 200, 3);
		dao.createPrevGame(); // the running game's row is not listed
		// Each key gives a different order. Sorts 0 and 1 go by name, descending then ascending.
		// Sorts 2 and 3 go by start (300, 200, 100), descending then ascending. Sorts 4 and 5 go
		// by player count (3, 2, 1), descending then ascending.
		assertEquals("Charlie Bravo Alpha", list(0));
		assertEquals("Alpha Bravo Charlie", list(1));
		assertEquals("Bravo Charlie Alpha", list(2));
		assertEquals("Alpha Charlie Bravo", list(3));
		assertEquals("Charlie Alpha Bravo", list(4));
		assertEquals("Bravo Alpha Charlie", list(5));
		dao.close();
	}
}
