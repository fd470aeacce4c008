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

	private long save(String name, long start, int players) {
		long id = dao.createPrevGame();
		assertEquals(id, dao.getUnsavedPrevGameId());
		dao.savePrevGame(name, start, players, 0, start + 1000);
		return id;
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
		save("Bravo", 100, 3);
		long alpha = save("Alpha", 300, 1);
		long charlie = save("Charlie", 200, 2);
		long running = dao.createPrevGame();
		assertEquals(running, dao.getUnsavedPrevGameId());
		assertEquals("Charlie Bravo Alpha", list(0));
		assertEquals("Alpha Bravo Charlie", list(1));
		assertEquals("Alpha Charlie Bravo", list(2));
		assertEquals("Bravo Charlie Alpha", list(3));
		assertEquals("Bravo Charlie Alpha", list(4));
		assertEquals("Alpha Charlie Bravo", list(5));

		dao.renamePrevGame(charlie, "Delta");
		dao.deletePrevGame(alpha);
		assertEquals("Delta Bravo", list(0));
		dao.close();
	}
}
