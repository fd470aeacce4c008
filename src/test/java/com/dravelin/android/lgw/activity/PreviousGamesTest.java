/*
 * Exercises the saved-game screens end to end. archive fills the running game through PlayerDao,
 * creates photo files and saves it through StartScreen's end-of-game dialog. PreviousScreen then
 * lists the saved games, and PrevGameScreen shows one of them. setUp must run first: archive saves
 * into the unsaved prev_games row that setUp creates. Activities are built from the intents
 * earlier screens started. Helpers drive list rows, context menus, rename dialogs and the share
 * chooser, and results are checked on screen and through GameDao and PlayerDao.
 */
package com.dravelin.android.lgw.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.dravelin.android.lgw.R;
import com.dravelin.android.lgw.StartScreenTest;
import com.dravelin.android.lgw.db.GameDao;
import com.dravelin.android.lgw.db.PlayerDao;
import com.dravelin.android.lgw.util.DrinkHelper;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Previous games (issue 7), on games archived through StartScreen's save dialog. */
@RunWith(RobolectricTestRunner.class)
public class PreviousGamesTest {
	/**
	 * T is a fixed start, so formatted dates agree on each run. MIN90 is 90 minutes in
	 * milliseconds, the gap between Ann's two beers.
	 */
	static final long T = 1700000000000L, MIN90 = 5400000L;
	final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Ids of the last archived Ann and the last Bob; each archive call overwrites them.
	 */
	long ann, bob;

	@Before
	public void setUp() {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putLong("firstStart", 1).commit();
		GameDao g = new GameDao(ctx);
		g.createPrevGame(); // the running game's row, as StartScreenNewGameThread leaves it
		g.close();
	}

	static void idle() {
		// Advances the paused main looper by one second, so posts delayed up to that long also
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	/**
	 * Plays n players (Ann: photo, a free badge, drinks at start and 90 min later; Bob...: avatar 3,
	 * the last one inactive) and saves the game with StartScreen's save dialog. Returns its id.
	 */
	long archive(String name, long start, int n) throws Exception {
		GameDao g = new GameDao(ctx);
		// The unsaved row's id is read before saving; the saved game keeps it, as the games/<id>
		// paths and assertGone show.
		long id = g.getUnsavedPrevGameId();
		g.close();
		PlayerDao dao = new PlayerDao(ctx);
		ann = dao.insertPlayer("Ann", 40, 1, -1);
		dao.insertHistoryAt(ann, -1, "Beer", 5, 500, start);
		dao.insertHistoryAt(ann, -1, "Beer", 5, 500, start + MIN90);
		dao.insertBadge(ann, 1);
		// Bob1 to Bob(n−1) make n players in all, each with 20 ml of 40 % gin a minute after
		// start.
		for (int i = 1; i < n; i++) {
			bob = dao.insertPlayer("Bob" + i, 10, 0, 3);
			dao.insertHistoryAt(bob, -1, "Gin", 40, 20, start + 60000);
		}
		// The last Bob is deactivated; the game screen shows this as a bgd_deactive badge.
		if (n > 1) dao.togglePlayerActive(bob);
		dao.close();
		File pics = new File(ctx.getFilesDir(), "games/curr_game/pics");
		pics.mkdirs();
		// Empty small and big photo files for Ann; after the save they are found under
		// games/<id>/pics.
		new File(pics, "pic" + ann + "s.jpg").createNewFile();
		new File(pics, "pic" + ann + "b.jpg").createNewFile();

		// The endGame extra makes StartScreen open its save dialog, whose name field and positive
		// button are used next.
		Intent end = new Intent(ctx, StartScreen.class).putExtra("endGame", true);
		StartScreen s = Robolectric.buildActivity(StartScreen.class, end).setup().get();
		idle();
		s.nameEdit.setText(name);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits until StartScreen clears fromEndGame, so the saved game exists before the caller
		// uses the id.
		StartScreenTest.await(() -> !s.fromEndGame);
		return id;
	}

	PreviousScreen previous() {
		PreviousScreen p = Robolectric.buildActivity(PreviousScreen.class).setup().get();
		idle();
		return p;
	}

	PrevGameScreen open(PreviousScreen p, int pos) {
		ListView lv = p.getListView();
		// The item click only records the started intent, so PrevGameScreen is built from it by
		// hand.
		lv.performItemClick(null, pos, lv.getItemIdAtPosition(pos));
		Intent i = shadowOf(p).getNextStartedActivity();
		PrevGameScreen g = Robolectric.buildActivity(PrevGameScreen.class, i).setup().get();
		idle();
		return g;
	}

	static View row(ListActivity a, int pos) {
		ListView lv = a.getListView();
		// Builds a fresh row view from the adapter, independent of what the ListView has laid out.
		return lv.getAdapter().getView(pos, null, lv);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String names(PreviousScreen p) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < p.getListAdapter().getCount(); i++) {
			// Each adapter item is the cursor moved to row i; the names joined by spaces give the
			// list order.
			Cursor c = (Cursor) p.getListAdapter().getItem(i);
			sb.append(c.getString(c.getColumnIndex("name"))).append(' ');
		}
		return sb.toString().trim();
	}

	/** Long-press menu of list row pos, then the item; the screen builds the menu itself. */
	static void contextItem(ListActivity a, int pos, int itemId) {
		// The screen's own onCreateContextMenu fills a real menu. The menu info carries the row
		// view, position and id, so onContextItemSelected sees the selection a long press would
		// give.
		ContextMenuBuilder menu = new ContextMenuBuilder(a);
		ListView lv = a.getListView();
		a.onCreateContextMenu(menu, lv, new android.widget.AdapterView.AdapterContextMenuInfo(
				row(a, pos), pos, lv.getItemIdAtPosition(pos)));
		a.onContextItemSelected(menu.findItem(itemId));
		idle();
	}

	static void okWith(EditText field, String name) {
		field.setText(name);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static String sharedText(Activity a) {
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// Sharing wraps the send intent in a chooser, and the subject must be the sh_name string.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(a.getString(R.string.sh_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	void assertGone(long id) {
		// A deleted game leaves no folder under games, no <id>.db database and no prev_games row.
		assertFalse(new File(ctx.getFilesDir(), "games/" + id).exists());
		assertFalse(ctx.getDatabasePath(id + ".db").exists());
		assertFalse(new GameDao(ctx).prevGameExists(id));
	}

	@Test
	public void listsSavedGameWithPlayersStartAndDuration() throws Exception {
		archive("Derby", T, 2);
		PreviousScreen p = previous(); // StartScreenTest clicks the row that opens it
		assertEquals(1, p.getListAdapter().getCount());
		View r = row(p, 0);
		assertEquals("Derby", text(r, R.id.prs_game_name));
		assertEquals("2", text(r, R.id.prs_game_player_value));
		// The start uses the app's full-date pattern and, like the duration, is shown with a
		// trailing space.
		assertEquals(new SimpleDateFormat(ctx.getString(R.string.util_format_full_date)).format(new Date(T)) + " ", text(r, R.id.prs_game_start));
		// Ann's beers at T and T + MIN90 span 1:30:00.
		assertEquals("1:30:00 ", text(r, R.id.prs_game_duration));
	}

	@Test
	public void sortButtonsFlipOnSecondTapAndTheChoiceIsKept() throws Exception {
		// Bravo starts at T with three players, Alpha a day later with one, so each sort key
		// orders them differently.
		archive("Bravo", T, 3);
		archive("Alpha", T + 86400000L, 1);
		ActivityController<PreviousScreen> c = Robolectric.buildActivity(PreviousScreen.class).setup();
		PreviousScreen p = c.get();
		assertEquals("Alpha Bravo", names(p)); // default: newest first
		// Date is the active sort, so a tap flips it to oldest first.
		p.findViewById(R.id.ps_sort_date).performClick();
		assertEquals("Bravo Alpha", names(p));
		// Switching to name starts ascending; a second tap turns it descending.
		p.findViewById(R.id.ps_sort_name).performClick();
		assertEquals("Alpha Bravo", names(p));
		p.findViewById(R.id.ps_sort_name).performClick();
		assertEquals("Bravo Alpha", names(p));
		// The first tap on players puts the most first, and the second flips to fewest first.
		p.findViewById(R.id.ps_sort_player).performClick();
		p.findViewById(R.id.ps_sort_player).performClick();
		assertEquals("Alpha Bravo", names(p)); // fewest players first
		p.findViewById(R.id.ps_sort_player).performClick();
		assertEquals("Bravo Alpha", names(p)); // most players first
		// After pausing, a newly built PreviousScreen opens in the last chosen order.
		c.pause();
		assertEquals("Bravo Alpha", names(previous())); // kept for the next visit
	}

	@Test
	public void contextShareSendsEveryPlayersTimeline() throws Exception {
		archive("Derby", T, 2);
		PreviousScreen p = previous();
		contextItem(p, 0, R.id.ps_ctx_share);
		String text = sharedText(p);
		assertTrue(text, text.contains("Ann") && text.contains("Bob1"));
	}

	@Test
	public void contextRenameStoresTheCleanedNameAndRefusesAnEmptyOne() throws Exception {
		long id = archive("Derby", T, 2);
		PreviousScreen p = previous();
		contextItem(p, 0, R.id.ps_ctx_rename);
		// Surrounding spaces are trimmed and the first letter is capitalised before storing.
		okWith(p.renameField, "  cup final ");
		assertEquals("Cup final", new GameDao(ctx).getPrevGameName(id));
		assertEquals("Cup final", text(row(p, 0), R.id.prs_game_name));
		contextItem(p, 0, R.id.ps_ctx_rename);
		// A name of only spaces is refused with a toast, and the stored name stays as it was.
		okWith(p.renameField, "   ");
		assertEquals(ctx.getString(R.string.gs_toast_enter_name), ShadowToast.getTextOfLatestToast());
		assertEquals("Cup final", new GameDao(ctx).getPrevGameName(id));
	}

	@Test
	public void contextDeleteRemovesRowDatabaseAndFiles() throws Exception {
		long keep = archive("Keep", T, 1);
		// Derby starts a second later, so the default newest-first order puts it in row 0, the row
		// deleted.
		long id = archive("Derby", T + 1000, 2);
		PreviousScreen p = previous();
		contextItem(p, 0, R.id.ps_ctx_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertGone(id);
		assertEquals("Keep", names(p));
		// The other game's database is left in place.
		assertTrue(ctx.getDatabasePath(keep + ".db").exists());
	}

	@Test
	public void optionsMenuOpensSettings() {
		PreviousScreen p = previous();
		shadowOf(p).clickMenuItem(R.id.opt_prs_settings);
		assertEquals(SettingsMenu.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void savedGameShowsHeaderAndPlayersWithStatusPictureAndBadges() throws Exception {
		long id = archive("Derby", T, 2);
		PrevGameScreen g = open(previous(), 0);
		assertEquals("Derby", text(g.topContainer, R.id.gs_prev_name));
		// The header formats the start as dd.MM.yyyy, HH:mm.
		assertEquals(new SimpleDateFormat("dd.MM.yyyy, HH:mm").format(new Date(T)), text(g.topContainer, R.id.gs_prev_start_value));
		assertEquals("1:30:00", text(g.topContainer, R.id.gs_prev_duration_value));
		assertEquals("2", text(g.topContainer, R.id.gs_prev_count_value));

		View a = row(g, 0), b = row(g, 1);
		assertEquals("Ann", text(a, R.id.gs_name_of_gamer));
		// Ann's status is DrinkHelper's label for her 40 stored grams.
		assertEquals(g.getString(new DrinkHelper().getStatLabelRes(40)), text(a, R.id.gs_status_of_gamer));
		BitmapDrawable photo = (BitmapDrawable) ((ImageView) a.findViewById(R.id.gs_img_of_gamer)).getDrawable();
		// Ann's picture is read from the small photo file in the saved game's pics folder.
		assertTrue(shadowOf(photo.getBitmap()).getCreatedFromPath().endsWith("games/" + id + "/pics/pic" + ann + "s.jpg"));
		ViewGroup badges = (ViewGroup) a.findViewById(R.id.gs_badges_of_gamer);
		assertEquals(R.drawable.bgd_free, badge(badges));
		assertEquals("Bob1", text(b, R.id.gs_name_of_gamer));
		// Bob1 shows DrinkHelper's avatar icon for 3, the last value given to insertPlayer.
		assertEquals(new DrinkHelper().getAvatarIcon(3),
				shadowOf(((ImageView) b.findViewById(R.id.gs_img_of_gamer)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.bgd_deactive, badge((ViewGroup) b.findViewById(R.id.gs_badges_of_gamer)));
	}

	static int badge(ViewGroup badges) {
		// Each row checked this way must carry exactly one badge.
		assertEquals(1, badges.getChildCount());
		return shadowOf(((ImageView) badges.getChildAt(0).findViewById(R.id.gs_badge)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void playerTapAndFooterOpenThePlayerPagesOfThisGame() throws Exception {
		long id = archive("Derby", T, 2);
		PrevGameScreen g = open(previous(), 0);
		ListView lv = g.getListView();
		lv.performItemClick(null, 0, lv.getItemIdAtPosition(0));
		Intent i = shadowOf(g).getNextStartedActivity();
		assertEquals(PlayerScreenPager.class.getName(), i.getComponent().getClassName());
		// Tapping a player opens the pager for that player and passes this game's id as prevId.
		assertEquals(ann, i.getLongExtra("gamerId", 0));
		assertEquals(id, i.getLongExtra("prevId", 0));
		// The last adapter view is the footer; its click opens the all-players pager for this
		// game.
		lv.getAdapter().getView(lv.getCount() - 1, null, lv).performClick();
		i = shadowOf(g).getNextStartedActivity();
		assertEquals(AllPlayerScreenPager.class.getName(), i.getComponent().getClassName());
		assertEquals(id, i.getLongExtra("prevId", 0));
	}

	@Test
	public void sharesOnePlayerOrTheWholeGame() throws Exception {
		archive("Derby", T, 2);
		PrevGameScreen g = open(previous(), 0);
		// Row 1 is Bob1; sharing one player names only him.
		contextItem(g, 1, R.id.pgs_ctx_share);
		String one = sharedText(g);
		assertTrue(one, one.contains("Bob1") && !one.contains("Ann"));
		// The game share starts with sh_all_caption, names every player and ends with sh_via.
		shadowOf(g).clickMenuItem(R.id.opt_pgs_share_game);
		String all = sharedText(g);
		assertTrue(all, all.startsWith(g.getString(R.string.sh_all_caption)) && all.contains("Ann")
				&& all.contains("Bob1") && all.endsWith(g.getString(R.string.sh_via)));
	}

	@Test
	public void renameFromOptionsUpdatesTheHeader() throws Exception {
		long id = archive("Derby", T, 2);
		PrevGameScreen g = open(previous(), 0);
		shadowOf(g).clickMenuItem(R.id.opt_pgs_rename_game);
		// The name final is stored as Final, and the header updates at once.
		okWith(g.renameField, "final");
		assertEquals("Final", new GameDao(ctx).getPrevGameName(id));
		assertEquals("Final", text(g.topContainer, R.id.gs_prev_name));
	}

	@Test
	public void deleteFromOptionsRemovesEverythingAndReturnsToTheList() throws Exception {
		long id = archive("Derby", T, 2);
		PrevGameScreen g = open(previous(), 0);
		shadowOf(g).clickMenuItem(R.id.opt_pgs_delete_game);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertGone(id);
		Intent i = shadowOf(g).getNextStartedActivity();
		assertEquals(PreviousScreen.class.getName(), i.getComponent().getClassName());
		// After deleting, the list screen is started with FLAG_ACTIVITY_CLEAR_TOP.
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void facebookButtonSignsInThenPosts() throws Exception {
		archive("Derby", T, 2);
		PrevGameScreen g = open(previous(), 0);
		View fb = g.topContainer.findViewById(R.id.gs_prev_btn_facebook);
		SharedPreferences prefs = g.getSharedPreferences("FacebookPrefs", 0);
		// The first click signs in. The test waits until the profile sync writes lastCheck, then
		// expects a stored access token.
		fb.performClick();
		StartScreenTest.await(() -> prefs.contains("lastCheck")); // the profile sync
		assertNotNull(prefs.getString("access_token", null));
		// The second click posts, shown by a success toast and an analytics event naming this
		// screen.
		fb.performClick();
		idle();
		assertEquals(g.getString(R.string.sh_toast_succ_posted), ShadowToast.getTextOfLatestToast());
		assertTrue(GoogleAnalyticsTracker.getInstance().events.contains("fb_share/activity.PrevGameScreen/All/0"));
	}

	@Test
	public void savedDatabaseServesTheGameAndDeletePlayerRemovesPhotos() throws Exception {
		long id = archive("Derby", T, 2);
		// A PlayerDao opened with a game id reads that game's saved database.
		PlayerDao saved = new PlayerDao(ctx, id);
		assertEquals(2, saved.queryAllPlayers().getCount());
		// The first history time is Ann's first beer at T.
		assertEquals(T, saved.getFirstHistoryTime());
		assertEquals(2, saved.queryAllPlayerHistory(ann).getCount());
		File pic = new File(ctx.getFilesDir(), "games/" + id + "/pics/pic" + ann + "b.jpg");
		// deletePlayer reports success and removes Ann's big photo from the saved pics folder
		// along with her history rows.
		assertTrue(saved.deletePlayer(ann));
		assertFalse(pic.exists());
		assertEquals(0, saved.queryAllPlayerHistory(ann).getCount());
		// An id with no saved database gives empty tables.
		assertEquals(0, new PlayerDao(ctx, 4242).queryAllPlayers().getCount()); // unknown id: empty tables
		saved.close();
	}
}
