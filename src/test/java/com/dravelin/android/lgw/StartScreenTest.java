/*
 * Covers the splash timer, StartScreen's menu rows, the first-start help, and what happens to a
 * recorded game when a new one starts or the game ends. The static idle and await helpers are
 * shared with the other test classes: idle advances the paused main looper in simulated time, and
 * await also sleeps in real time so worker threads can post back. recordDrink and firstDrink set
 * up and inspect the current game's database and pics folder, which the save, delete and keep
 * paths move, empty or leave alone.
 */
package com.dravelin.android.lgw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import com.dravelin.android.lgw.activity.*;
import com.dravelin.android.lgw.db.GameDao;
import com.dravelin.android.lgw.db.PlayerDao;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Splash, start menu, first-start help and the save / delete / keep flow of a finished game. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
	private final File games = new File(ctx.getFilesDir(), "games");

	@Before
	public void setUp() {
		// Marking firstStart as set keeps the first-start help dialog out of every test except the
		// one that removes the key.
		prefs.edit().putLong("firstStart", 1).commit();
		GoogleAnalyticsTracker.getInstance().events.clear();
	}

	public static void idle(long ms) {
		// Runs every main-looper message that falls due within ms of simulated time; it does not
		// wait for work on other threads.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Waits for a worker thread's message to reach the main looper. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// Runs at most 200 rounds of 20 ms real sleep plus 20 ms of looper time, about four
		// seconds of each. If the condition still fails after that, the bare assertTrue fails the
		// test.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle(20);
		}
		assertTrue(done.getAsBoolean());
	}

	private StartScreen start(Intent intent) {
		StartScreen s = Robolectric.buildActivity(StartScreen.class, intent).setup().get();
		// One second of looper time lets StartScreen's posted and delayed work run before the test
		// looks at its views.
		idle(1000);
		return s;
	}

	private static void assertNext(android.app.Activity a, Class<?> cls) {
		// getNextStartedActivity removes the intent it returns, so consecutive calls check the
		// started activities in order.
		assertEquals(cls.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** A game with one drink, and a photo in its pics folder; returns the unsaved game's id. */
	private long recordDrink(long time) throws Exception {
		PlayerDao dao = new PlayerDao(ctx);
		long p = dao.insertPlayer("Ann", 60, 1, 13);
		dao.insertHistoryAt(p, -1, "Beer", 5, 500, time);
		dao.close();
		// An empty file is enough for the save and delete paths to move or remove the pics
		// folder's contents.
		new File(games, "curr_game/pics").mkdirs();
		new File(games, "curr_game/pics/pic1s.jpg").createNewFile();
		GameDao g = new GameDao(ctx);
		long id = g.createPrevGame();
		g.close();
		return id;
	}

	private long firstDrink() {
		PlayerDao dao = new PlayerDao(ctx);
		// The tests read -1 here as an empty history.
		long time = dao.getFirstHistoryTime();
		dao.close();
		return time;
	}

	private AlertDialog openSaveDialog(StartScreen s) {
		// With a drink recorded, New game opens the save dialog instead of starting GameScreen.
		s.findViewById(R.id.ss_new_game).performClick();
		idle(1000);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void splashOpensStartScreenWhenTimeRunsOutOrOnTap() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		View arrow = splash.findViewById(R.id.sps_start);
		// Between the 500 ms and 950 ms marks the arrow's background changes resource. Nothing has
		// started by 3950 ms and StartScreen has started by 6450 ms, so the timeout lies between
		// the two.
		idle(500);
		int first = shadowOf(arrow.getBackground()).getCreatedFromResId();
		idle(450);
		assertNotEquals(first, shadowOf(arrow.getBackground()).getCreatedFromResId());
		idle(3000);
		assertNull(shadowOf(splash).getNextStartedActivity());
		idle(2500);
		assertNext(splash, StartScreen.class);
		assertTrue(splash.isFinishing());

		SplashScreen tapped = Robolectric.buildActivity(SplashScreen.class).setup().get();
		tapped.findViewById(R.id.sps_start).performClick();
		idle(1000);
		assertNext(tapped, StartScreen.class);
		assertTrue(tapped.isFinishing());
		// After a tap, six more seconds start nothing further, so the tap's start is the only one.
		idle(6000);
		assertNull(shadowOf(tapped).getNextStartedActivity());
	}

	@Test
	public void menuRowsOpenTheirScreensAndContinueShowsOnlyWhileAGameRuns() {
		StartScreen s = start(null);
		assertEquals(View.INVISIBLE, s.findViewById(R.id.ss_continue_game_rl).getVisibility());
		assertEquals(View.VISIBLE, s.findViewById(R.id.ss_new_game_rl).getVisibility());
		s.findViewById(R.id.ss_prev_games).performClick();
		idle(1000);
		assertNext(s, PreviousScreen.class);
		s.findViewById(R.id.ss_manage_alc_rl).performClick();
		idle(1000);
		assertNext(s, ManageScreen.class);
		shadowOf(s).clickMenuItem(R.id.opt_ss_settings);
		assertNext(s, SettingsMenu.class);
		assertTrue(GoogleAnalyticsTracker.getInstance().pageViews.contains("/activity.StartScreen"));
		// Custom variable 1 carries the id stored under PREF_UNIQUE_ID.
		assertEquals("Unique User ID=" + prefs.getString("PREF_UNIQUE_ID", null), GoogleAnalyticsTracker.getInstance().customVars.get(1));

		// With runningGame set, a fresh StartScreen shows the continue row, and that row opens
		// GameScreen.
		prefs.edit().putBoolean("runningGame", true).commit();
		s = start(null);
		assertEquals(View.VISIBLE, s.findViewById(R.id.ss_continue_game_rl).getVisibility());
		s.findViewById(R.id.ss_continue_game).performClick();
		idle(1000);
		assertNext(s, GameScreen.class);
	}

	@Test
	public void firstStartHelpOpensOnceUntilClosed() {
		prefs.edit().remove("firstStart").commit();
		start(null);
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ctx.getString(R.string.ss_title_first_start), shadowOf(help).getTitle().toString());
		help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertTrue(prefs.contains("firstStart"));
		assertTrue(GoogleAnalyticsTracker.getInstance().events.get(0).startsWith("settings/firstStart/"));
		// Resetting the shadow lets the null check below prove that the second start shows no
		// dialog.
		ShadowAlertDialog.reset();
		start(null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newGameWithoutDrinksStartsAtOnce() throws Exception {
		StartScreen s = start(null);
		s.findViewById(R.id.ss_new_game).performClick();
		// Without drinks the game starts with no dialog; the start comes after work on a worker
		// thread, so it is awaited.
		await(() -> shadowOf(s).peekNextStartedActivity() != null);
		assertNext(s, GameScreen.class);
		assertTrue(prefs.getBoolean("runningGame", false));
		assertTrue(new File(games, "curr_game/pics").isDirectory());
		GameDao g = new GameDao(ctx);
		assertTrue(g.getUnsavedPrevGameId() > 0);
		g.close();
		assertEquals("games/empty//1", GoogleAnalyticsTracker.getInstance().events.get(0));
	}

	@Test
	public void saveArchivesTheGameAndStartsANewOne() throws Exception {
		long time = 1300000000000L;
		long id = recordDrink(time);
		StartScreen s = start(null);
		AlertDialog d = openSaveDialog(s);
		EditText name = (EditText) shadowOf(d).getView();
		// The name field is prefilled with the first drink's time in the util_format_date format.
		assertEquals(new java.text.SimpleDateFormat(ctx.getString(R.string.util_format_date)).format(time),
				name.getText().toString());
		name.setText("Party");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> shadowOf(s).peekNextStartedActivity() != null);
		assertNext(s, GameScreen.class);

		GameDao g = new GameDao(ctx);
		Cursor c = g.queryPrevGame(id);
		// Columns 1 to 6 of the archived row hold the typed name, the drink time twice and three
		// numbers from the setup.
		assertEquals("Party " + time + " " + time + " 1 1 60", c.getString(1) + " " + c.getLong(2) + " "
				+ c.getLong(3) + " " + c.getInt(4) + " " + c.getInt(5) + " " + c.getInt(6));
		c.close();
		assertNotEquals(id, g.getUnsavedPrevGameId());
		g.close();
		// Saving moves the photo to games/<id>/pics and the database to <id>.db. It also empties
		// the current pics folder and the history, and opens a new unsaved game under another id.
		assertTrue(new File(games, id + "/pics/pic1s.jpg").exists());
		assertTrue(ctx.getDatabasePath(id + ".db").exists());
		assertEquals(0, new File(games, "curr_game/pics").list().length);
		assertEquals(-1, firstDrink());
		assertTrue(prefs.getBoolean("runningGame", false));
		assertEquals(3, GoogleAnalyticsTracker.getInstance().events.size());
	}

	@Test
	public void emptyNameWarnsCancelKeepsAndDeleteDropsTheGame() throws Exception {
		long id = recordDrink(1300000000000L);
		StartScreen s = start(new Intent(ctx, StartScreen.class).putExtra("endGame", true));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText("");
		// An empty name is refused with a toast, and the menu's new-game row shows again.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(1000);
		assertEquals(ctx.getString(R.string.gs_toast_enter_name), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, s.findViewById(R.id.ss_new_game_rl).getVisibility());

		// Cancel keeps the history and starts nothing.
		openSaveDialog(s).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(1000);
		assertNull(shadowOf(s).getNextStartedActivity());
		assertNotEquals(-1, firstDrink());

		// The neutral button drops the game: its history, photos and stored game row are gone, and
		// GameScreen starts.
		openSaveDialog(s).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		await(() -> shadowOf(s).peekNextStartedActivity() != null);
		assertNext(s, GameScreen.class);
		assertEquals("games/not_saved//1", GoogleAnalyticsTracker.getInstance().events.get(0));
		assertEquals(-1, firstDrink());
		assertEquals(0, new File(games, "curr_game/pics").list().length);
		GameDao g = new GameDao(ctx);
		assertFalse(g.prevGameExists(id));
		g.close();
	}

	@Test
	public void endGameAsksAtOnceAndReturnsToTheMenu() throws Exception {
		recordDrink(1300000000000L);
		StartScreen s = start(new Intent(ctx, StartScreen.class).putExtra("endGame", true));
		// The endGame extra opens the save dialog at once and hides the new-game row until the
		// dialog is answered.
		assertEquals(View.INVISIBLE, s.findViewById(R.id.ss_new_game_rl).getVisibility());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> s.findViewById(R.id.ss_new_game_rl).getVisibility() == View.VISIBLE);
		// Saving after endGame returns to the menu: runningGame is cleared, the extra is removed
		// from the intent and no screen starts.
		assertFalse(prefs.getBoolean("runningGame", true));
		assertFalse(s.getIntent().hasExtra("endGame"));
		assertNull(shadowOf(s).getNextStartedActivity());
	}
}
