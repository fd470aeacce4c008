/*
 * Checks AlcoholTimeline against hand-computed levels. The timeline is built from a cursor of
 * players and a PlayerDao that supplies each player's drink history. A beer adds BEER per mille at
 * once, and the level falls by 0.15 an hour until it reaches zero. Each test inserts beers at
 * fixed offsets before one clock reading and compares peaks, final levels, expiry times and points
 * of the first curve. The last test checks GraphView's zoom limits.
 */
package com.dravelin.android.lgw.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.CursorWrapper;
import com.dravelin.android.lgw.db.PlayerDao;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The blood-alcohol model for beers (500 ml, 5 %) at known times, and the graph's zoom limits. */
@RunWith(RobolectricTestRunner.class)
public class AlcoholTimelineTest {
	static final long H = 3600000L;
	/** 20 g of alcohol for 70 kg, r = 0.65, 80 % resorbed: 0.3516 per mille */
	static final double BEER = 500 * 0.05 * 0.8 / (0.65 * 70) * 0.8;

	private final PlayerDao dao = new PlayerDao(RuntimeEnvironment.getApplication());
	private final long now = System.currentTimeMillis();

	@After
	public void close() {
		dao.close();
	}

	private AlcoholTimeline beersAgo(long... ago) {
		long id = dao.insertPlayer("Ben", 0, 0, 1);
		for (long a : ago) {
			dao.insertHistoryAt(id, -1, "Beer", 5, 500, now - a);
		}
		// Only the new player's row is passed, so every per-player result sits at index 0.
		return new AlcoholTimeline(dao.queryPlayersIn(new long[] { id }), dao);
	}

	private static DataPoint point(AlcoholTimeline t, int i) {
		return (DataPoint) ((ArrayList) t.curves.get(0)).get(i);
	}

	private static void assertPoint(double time, double level, DataPoint p) {
		// Times may differ by up to 10 s, levels by 0.001 per mille.
		assertEquals(time, p.time, 10000);
		assertEquals(level, p.level, 1e-3);
	}

	@Test
	public void oneDrinkRisesOnceAndFallsByPointFifteenAnHour() {
		// One beer an hour ago: point 1 is the drink time at level 0, point 2 the same time at
		// BEER, and point 3 now at BEER − 0.15. Expiry comes BEER / 0.15 = 2.344 h after the
		// drink.
		AlcoholTimeline t = beersAgo(H);
		assertEquals(now - H, t.startTime);
		assertEquals(BEER, t.peaks[0], 1e-9);
		assertEquals(BEER - 0.15, t.finalLevels[0], 1e-4);
		assertEquals(now - H + BEER / 0.15 * H, t.expiries[0], 1);
		assertEquals(4, ((ArrayList) t.curves.get(0)).size());
		assertPoint(now - H, 0, point(t, 1));
		assertPoint(now - H, BEER, point(t, 2));
		assertPoint(now, BEER - 0.15, point(t, 3));
	}

	@Test
	public void aDrinkStampedAtTheTimelinesNowCounts() {
		long id = dao.insertPlayer("Ben", 0, 0, 1);
		dao.insertHistoryAt(id, -1, "Beer", 5, 500, now);
		// Each read of the drink's time gives the clock's now.
		PlayerDao atNow = new PlayerDao(RuntimeEnvironment.getApplication()) {
			@Override public Cursor queryPlayerDrinkHistory(long playerId) {
				return new CursorWrapper(super.queryPlayerDrinkHistory(playerId)) {
					@Override public long getLong(int column) { return System.currentTimeMillis(); }
				};
			}
		};
		assertEquals(BEER, new AlcoholTimeline(dao.queryPlayersIn(new long[] { id }), atNow).peaks[0], 1e-9);
		atNow.close();
	}

	@Test
	public void aPlayerWithoutDrinksGetsAnEmptyCurveAndItsHistoryIsClosed() {
		long id = dao.insertPlayer("Ann", 0, 1, 1);
		Cursor[] history = new Cursor[1];
		PlayerDao seen = new PlayerDao(RuntimeEnvironment.getApplication()) {
			@Override public Cursor queryPlayerDrinkHistory(long playerId) { return history[0] = super.queryPlayerDrinkHistory(playerId); }
		};
		assertEquals(0, ((ArrayList) new AlcoholTimeline(dao.queryPlayersIn(new long[] { id }), seen).curves.get(0)).size());
		// The timeline must close the history cursor even when it yields no drinks.
		assertTrue(history[0].isClosed());
		seen.close();
	}

	@Test
	public void secondDrinkAddsToWhatIsLeft() {
		// Beers two hours and one hour ago: 0.3516 − 0.15 = 0.2016 is left when the second beer
		// adds 0.3516. That gives a 0.5533 peak and 0.4033 now.
		AlcoholTimeline t = beersAgo(2 * H, H);
		assertEquals(2 * BEER - 0.15, t.peaks[0], 1e-9);
		assertEquals(2 * BEER - 0.15, t.globalPeak, 1e-9);
		assertEquals(2 * BEER - 0.3, t.finalLevels[0], 1e-4);
		assertEquals(now - H + (2 * BEER - 0.15) / 0.15 * H, t.expiries[0], 1);
		assertPoint(now - H, BEER - 0.15, point(t, 3));
		assertPoint(now - H, 2 * BEER - 0.15, point(t, 4));
	}

	@Test
	public void levelReachesZeroBetweenDrinksAndBeforeNow() {
		// Six and three hours ago: the first beer is gone after 2.344 h, so the level rests at
		// zero for 0.656 h before the second beer. The second is gone 0.656 h before now, so the
		// final level is exactly 0.
		AlcoholTimeline t = beersAgo(6 * H, 3 * H);
		long sober = now - 3 * H + (long) (BEER / 0.15 * H);
		assertEquals(7, ((ArrayList) t.curves.get(0)).size());
		assertPoint(now - 6 * H + BEER / 0.15 * H, 0, point(t, 3));
		assertPoint(now - 3 * H, 0, point(t, 4));
		assertPoint(sober, 0, point(t, 6));
		assertEquals(BEER, t.peaks[0], 1e-9);
		assertEquals(0, t.finalLevels[0], 0);
		assertEquals(sober, t.expiries[0], 1);
		assertEquals(sober, t.maxExpiry, 1);
	}

	@Test
	public void zoomStopsAtOneMinuteAndAtTheWholeRange() {
		GraphView graph = new GraphView(RuntimeEnvironment.getApplication(), new ArrayList(), 1, 0, 10 * 60000, 1);
		int steps = 0;
		// The step caps end a zoom that never reports its limit; from ten minutes, six zoom-ins
		// reach the one-minute minimum span.
		while (graph.zoom(true) && steps < 50) {
			steps++;
		}
		assertEquals(6, steps);
		assertEquals(60000, graph.getViewSpan(), 0);
		// Zooming out then works until the start is back at 0 and the span covers all ten minutes,
		// after which zoom(false) returns false.
		assertTrue(graph.zoom(false));
		while (graph.zoom(false) && steps < 100) {
			steps++;
		}
		assertEquals(0, graph.getViewStart(), 0);
		assertEquals(10 * 60000, graph.getViewSpan(), 0);
		assertFalse(graph.zoom(false));
	}
}
