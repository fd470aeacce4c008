/*
 * Drives PlayerScreenPager under Robolectric against players written through PlayerDao, then reads
 * the shown pages back from the view tree. Each test starts the screen through open, which builds
 * the intent GameScreen sends and runs the main looper until posted work is done. The activity
 * controller is kept in a field so close can destroy the screen before the DAO is closed. Helpers
 * find a page by the player name it shows and read texts, image resources and the title strip's
 * drawn text.
 */
package com.dravelin.android.lgw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import java.io.File;
import java.io.FileOutputStream;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravelin.android.lgw.R;
import com.dravelin.android.lgw.db.PlayerDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Player pages as GameScreen opens them: Anna (two beers), Ben (one beer), Cara (nothing, a photo). */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreenPagerTest {
	/**
	 * One hour in milliseconds. Drinks are set whole hours before now, so the expected levels are
	 * whole hours of decay.
	 */
	static final long H = 3600000L;
	final PlayerDao dao = new PlayerDao(RuntimeEnvironment.getApplication());
	/**
	 * Read once per test instance, so every drink time and every expected value share one clock
	 * reading.
	 */
	final long now = System.currentTimeMillis();
	/**
	 * JUnit builds a new instance for each test, so these players and drinks are inserted before
	 * every test. In the order Anna, Ben, Cara, Ben is pager item 1.
	 */
	final long anna = player("Anna", 2 * H, H);
	final long ben = player("Ben", H);
	final long cara = dao.insertPlayer("Cara", 0, 1, -1);
	ActivityController<? extends TrackedActivity> controller;

	private long player(String name, long... beersAgo) {
		// The second argument is 20 per beer, the figure getPlayerGram reads back: Anna starts at
		// 40, which the delete test expects to stay unchanged.
		long id = dao.insertPlayer(name, 20 * beersAgo.length, 0, 1);
		for (long ago : beersAgo) {
			// Each beer is 500 ml at 5 %, stamped ago milliseconds before now.
			dao.insertHistoryAt(id, -1, "Beer", 5, 500, now - ago);
		}
		return id;
	}

	@After
	public void close() {
		// Assumes every test has set controller, through open or directly. The screen is torn down
		// before the DAO is closed.
		controller.pause().stop().destroy();
		dao.close();
	}

	/** As GameScreen's list click opens it: the player's id in "gamerId" */
	private PlayerScreenPager open(long id, String... more) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerScreenPager.class).putExtra("gamerId", id);
		// Only the presence of a further argument matters: it sets prevId 7, the id
		// savedGameOffersOnlySharing opens its PlayerDao with.
		if (more.length > 0) {
			intent.putExtra("prevId", 7L);
		}
		controller = Robolectric.buildActivity(PlayerScreenPager.class, intent).setup();
		idle();
		return (PlayerScreenPager) controller.get();
	}

	static void idle() {
		// Runs everything queued on the main looper, so posted view refreshes and dialogs have
		// happened before an assertion reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View page(PlayerScreenPager screen, String name) {
		ViewGroup pager = screen.findViewById(R.id.pager_screen_pager);
		// Matches on the shown name because the pager's child order need not follow item
		// positions. Only pages the pager currently holds as children can be found.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (text(pager.getChildAt(i), R.id.ps_name_of_player).equals(name)) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page for " + name);
	}

	/** The resource an ImageView's picture was loaded from */
	static int image(View root, int id) {
		// Robolectric's drawable shadow keeps the resource id a drawable was loaded from. Cara's
		// photo comes from a file, so it is checked by bitmap width instead.
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static ViewGroup history(PlayerScreenPager screen, String name) {
		// The drinks button toggles the history list: the first click fills it, a second click
		// empties it again.
		page(screen, name).findViewById(R.id.ps_drinks_button).performClick();
		idle();
		// The page is looked up again after idle, so the list returned is the one in the current
		// view tree.
		return page(screen, name).findViewById(R.id.ps_drinks);
	}

	/**
	 * Jumps without smooth scrolling so the page is current at once, then idles so its posted work
	 * runs.
	 */
	private static void swipeTo(PlayerScreenPager screen, int position) {
		((ViewPager) screen.findViewById(R.id.pager_screen_pager)).setCurrentItem(position, false);
		idle();
	}

	/** The texts the title strip draws: previous, next, current */
	static String strip(TrackedActivity screen) {
		// Drawing on a fixed 480 by 60 bitmap makes the indicator draw its titles; the shadow
		// canvas records each drawn text in order.
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 60, Bitmap.Config.ARGB_8888));
		screen.findViewById(R.id.pager_screen_indicator).draw(canvas);
		// A bar follows each text, so with Ben current the result is Anna|Cara|Ben|.
		String texts = "";
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
			texts += shadowOf(canvas).getDrawnTextEvent(i).text + "|";
		}
		return texts;
	}

	static void doubleTap(View plot) {
		plot.draw(new Canvas(Bitmap.createBitmap(plot.getWidth(), plot.getHeight(), Bitmap.Config.ARGB_8888)));
		long t = SystemClock.uptimeMillis();
		// Two taps 100 ms apart, each a down at (100, 50) and an up 50 ms later, form the double
		// tap that zooms the graph in.
		for (long at : new long[] { t, t + 100 }) {
			plot.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 100, 50, 0));
			plot.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 100, 50, 0));
		}
	}

	private static Menu menu(PlayerScreenPager screen) {
		// Prepare runs after create so item titles follow the current state, such as Deactivate or
		// Activate. Call this again after that state changes.
		Menu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		screen.onPrepareOptionsMenu(menu);
		return menu;
	}

	@Test
	public void pagesOpenOnTheChosenPlayerWithTitlesLevelsAndHistory() throws Exception {
		// A real 30 by 20 JPEG is written as Cara's big photo, so its width can be recognised on
		// her page.
		File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "games/curr_game/pics/pic" + cara + "b.jpg");
		photo.getParentFile().mkdirs();
		Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(photo));
		dao.insertBadge(ben, 1);
		PlayerScreenPager screen = open(ben);
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.pager_screen_pager)).getCurrentItem());
		View page = page(screen, "Ben");
		assertEquals(R.drawable.ava2s, image(page, R.id.ps_player_img));
		ViewGroup badges = page.findViewById(R.id.ps_badges_layout);
		assertEquals(1, badges.getChildCount());
		assertEquals(R.drawable.bgd_free, image(badges, R.id.gs_badge));
		assertEquals(30, ((BitmapDrawable) ((ImageView) page(screen, "Cara").findViewById(R.id.ps_player_img)).getDrawable()).getBitmap().getWidth());
		// One beer is 0.3516 per mille; an hour at 0.15 leaves 0.2016, and 0.2016 / 0.15 = 1.344
		// h, about 1:20:38, until sober.
		assertTrue(text(page, R.id.ps_cur_content_value).startsWith("0.20"));
		assertTrue(text(page, R.id.ps_max_content_value).startsWith("0.35"));
		assertTrue(text(page, R.id.ps_time_sober_value).contains("1:20:"));
		assertEquals("Anna|Cara|Ben|", strip(screen));

		ViewGroup drinks = history(screen, "Ben");
		assertEquals(1, drinks.getChildCount());
		assertEquals("50 cl", text(drinks, R.id.ps_drinks_amount));
		assertEquals("Beer", text(drinks, R.id.ps_drinks_name));
		// The same button clicked again hides the list.
		drinks = history(screen, "Ben");
		assertEquals(0, drinks.getChildCount());

		swipeTo(screen, 2);
		assertEquals(2, ((com.dravelin.android.lgw.util.TitlePageIndicator) screen.findViewById(R.id.pager_screen_indicator)).mCurrentPage);
		assertEquals(0, history(screen, "Cara").getChildCount());
		// With no history the list stays empty and a toast names the player.
		assertEquals("Cara has not done anything yet", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void historyDeleteAndChangeActOnThePageShown() {
		PlayerScreenPager screen = open(anna);
		// Ben's page is shown while Anna's stays loaded, so the context action must act on the
		// page in view.
		swipeTo(screen, 1);
		assertTrue(history(screen, "Ben").getChildAt(0).performLongClick());
		screen.onContextItemSelected(new RoboMenu(screen).add(0, R.id.ctx_ps_delete_history, 0, "Delete"));
		// Deleting Ben's only beer drops his grams to 0 and his history to no rows; Anna's 40
		// stays.
		assertEquals(0, dao.getPlayerGram(ben), 1e-9);
		assertEquals(40, dao.getPlayerGram(anna), 1e-9);
		assertEquals(0, dao.queryAllPlayerHistory(ben).getCount());

		swipeTo(screen, 0);
		// Anna's two beers peak at 2 × 0.3516 − 0.15 = 0.5533 before the change.
		assertTrue(text(page(screen, "Anna"), R.id.ps_max_content_value).startsWith("0.55"));
		assertTrue(history(screen, "Anna").getChildAt(0).performLongClick());
		screen.onContextItemSelected(new RoboMenu(screen).add(0, R.id.ctx_ps_change_history, 0, "Change"));
		idle();
		// After the change Anna holds 20 g, a badge with id 3 exists for her, and her first row
		// has badge_id 3 and the time of the beer two hours ago.
		assertEquals(20, dao.getPlayerGram(anna), 1e-9);
		assertNotEquals(-1, dao.findBadgeId(anna, 3));
		Cursor rows = dao.queryAllPlayerHistory(anna);
		rows.moveToFirst();
		assertEquals(3, rows.getInt(rows.getColumnIndex("badge_id")));
		assertEquals(now - 2 * H, rows.getLong(rows.getColumnIndex("time")));
		rows.close();
		// the refreshed page shows what is left: one beer an hour ago
		assertTrue(text(page(screen, "Anna"), R.id.ps_max_content_value).startsWith("0.35"));
	}

	@Test
	public void optionsMenuSharesEditsTogglesAndDeletesTheShownPlayer() {
		PlayerScreenPager screen = open(ben);
		Menu menu = menu(screen);
		screen.onOptionsItemSelected(menu.findItem(R.id.opt_ps_share_player));
		// Sharing starts a chooser that wraps ACTION_SEND; the text lists Ben's drink as 50 cl
		// Beer.
		Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("50 cl Beer"));

		screen.onOptionsItemSelected(menu.findItem(R.id.opt_ps_edit_player));
		Intent edit = shadowOf(screen).getNextStartedActivity();
		assertEquals(GameScreen.class.getName(), edit.getComponent().getClassName());
		assertEquals(ben, edit.getLongExtra("editPlayerId", -1));

		assertEquals("Deactivate", menu.findItem(R.id.opt_ps_deactivate_player).getTitle().toString());
		// The database changes at once; after idle the page shows bgd_deactive and a rebuilt menu
		// offers Activate.
		screen.onOptionsItemSelected(menu.findItem(R.id.opt_ps_deactivate_player));
		idle();
		assertFalse(dao.isPlayerActive(ben));
		assertEquals("Activate", menu(screen).findItem(R.id.opt_ps_deactivate_player).getTitle().toString());
		assertEquals(R.drawable.bgd_deactive, image(page(screen, "Ben"), R.id.gs_badge));

		// Deleting asks first; only the dialog's positive button removes the player and returns to
		// GameScreen.
		screen.onOptionsItemSelected(menu(screen).findItem(R.id.opt_ps_delete_player));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete Ben?", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, dao.queryPlayer(ben).getCount());
		assertEquals(GameScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void savedGameOffersOnlySharing() {
		// Writes Dora into saved game 7, the id that open's extra prevId points at.
		PlayerDao saved = new PlayerDao(RuntimeEnvironment.getApplication(), 7);
		long id = saved.insertPlayer("Dora", 0, 1, 2);
		saved.close();
		Menu menu = menu(open(id, "saved"));
		assertEquals(1, menu.size());
		assertEquals(R.id.opt_ps_share_player, menu.getItem(0).getItemId());
	}

	@Test
	public void smallGraphOpensTheFullGraphWhichPansAndZooms() {
		PlayerScreenPager screen = open(ben);
		page(screen, "Ben").findViewById(R.id.ps_graph).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ben, next.getLongExtra("id", -1));
		// The pager is destroyed here because controller is reused for GraphScreen, and close
		// destroys only the activity it holds.
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(GraphScreen.class, next).setup();
		GraphScreen graph = (GraphScreen) controller.get();
		idle();
		assertEquals("Ben", text(graph.getWindow().getDecorView(), R.id.graph_screen_name));
		View plot = graph.graphView.getChildAt(0);
		// The span is the width of time shown; a double tap must shrink it.
		double span = graph.graphView.getViewSpan();
		doubleTap(plot);
		assertTrue(graph.graphView.getViewSpan() < span);
		long t = SystemClock.uptimeMillis();
		double start = graph.graphView.getViewStart();
		// A drag from x 200 to 150 moves the finger 50 px left, which shifts the shown window
		// later.
		plot.dispatchTouchEvent(MotionEvent.obtain(t + 500, t + 500, MotionEvent.ACTION_DOWN, 200, 50, 0));
		plot.dispatchTouchEvent(MotionEvent.obtain(t + 500, t + 600, MotionEvent.ACTION_MOVE, 150, 50, 0));
		assertTrue(graph.graphView.getViewStart() > start);
		// Pausing and resuming must not add a second graph view to the container.
		controller.pause().resume();
		assertEquals(1, ((ViewGroup) graph.findViewById(R.id.graph_screen_graph)).getChildCount());
	}
}
