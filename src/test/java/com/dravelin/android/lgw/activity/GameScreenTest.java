/*
 * Drives GameScreen under Robolectric through its jobs (player list, add and edit dialogs, camera
 * photo, context menu, the player spinner, task options and Done), then calls TaskManager directly
 * to pin the game rules. Every test starts from setUp's database: an unsaved game row, active
 * players Ann and Bob, and Vodka as the only drink. start writes the view to open into
 * GameScreenPrefs before it builds the activity. task also writes a pending task there, so both
 * must run before the activity exists. rules swaps TaskManager's random for Draws, so every draw
 * is scripted.
 */
package com.dravelin.android.lgw.activity;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.graphics.*;
import android.os.*;
import android.preference.PreferenceManager;
import android.view.*;
import android.widget.*;
import com.dravelin.android.lgw.R;
import com.dravelin.android.lgw.db.*;
import com.dravelin.android.lgw.util.*;
import java.io.*;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

/** Issue 3: the game screen as StartScreen opens it, and the game rules its jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameScreenTest.RealViewAnimator.class)
public class GameScreenTest {
	/** Robolectric's ViewAnimator flips without animations; the spinner needs the real one. */
	@Implements(ViewAnimator.class)
	public static class RealViewAnimator extends ShadowViewGroup {}

	/** Scripted draws (then 0); notes the bounds asked for. */
	static class Draws extends Random {
		/**
		 * Values returned by nextInt in order, whatever bound is asked.
		 */
		final int[] v;
		/**
		 * Index of the next scripted value.
		 */
		int i;
		/**
		 * Each requested bound followed by a space, so a script that asked for 8, 100 and 2 reads
		 * "8 100 2 ".
		 */
		String bounds = "";
		Draws(int... v) { this.v = v; }
		/**
		 * Once v is used up, every draw is 0. A scripted value is never checked against its bound.
		 */
		@Override public int nextInt(int bound) { bounds += bound + " "; return i < v.length ? v[i++] : 0; }
		/**
		 * Routed through nextInt(2), so a scripted 1 means true, and the call also logs "2" in
		 * bounds.
		 */
		@Override public boolean nextBoolean() { return nextInt(2) == 1; }
	}

	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * GameScreen reads player photos from this folder and writes camera shots into it; tests look
	 * here for pic<id>s.jpg, pic<id>b.jpg and tempb.jpg.
	 */
	private final File pics = new File(ctx.getFilesDir(), "games/curr_game/pics");
	private PlayerDao dao = new PlayerDao(ctx);
	private GameDao game = new GameDao(ctx);
	/**
	 * Set only by start, so it stays null in tests that only call rules.
	 */
	private ActivityController<GameScreen> ac;
	private GameScreen s;
	private long ann, bob;

	@Before public void setUp() {
		// What StartScreen's new game leaves: a pics folder and an unsaved game row.
		pics.mkdirs();
		game.createPrevGame();
		// The ids stay small, so task and rules can cast them to int; Ann later reads back "1 13"
		// from columns 3 and 4 of her row.
		ann = dao.insertPlayer("Ann", 0, 1, 13);
		bob = dao.insertPlayer("Bob", 0, 0, 2);
		// The arguments are the mixing code 1 and 40 %, so every task here pours Vodka served pure
		// unless a test adds another drink.
		game.insertAvailableAlcohol("Vodka", 1, 40);
	}

	@After public void tearDown() {
		// ac is null when a test used only rules; the activity is ended before the DAOs are
		// closed.
		if (ac != null) ac.pause().stop().destroy();
		dao.close();
		game.close();
	}

	/**
	 * The main looper is paused, so posted runnables, flips and dialog shows run only when a test
	 * advances the clock here.
	 */
	static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

	/**
	 * topView is read when the activity is created; tests pass 0 for the add view, 1 for the
	 * player list and 3 for a pending task.
	 */
	private void start(int topView) {
		ctx.getSharedPreferences("GameScreenPrefs", 0).edit().putInt("topView", topView).commit();
		ac = Robolectric.buildActivity(GameScreen.class).setup();
		// Robolectric keeps the window hidden, and a hidden ViewFlipper does not flip.
		ac.get().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		// Runs the first layout and flip posted during setup before tests read any view.
		idle(100);
		s = ac.get();
	}

	/** A task as onPause stores it: 4 cl of pure 40 % Vodka. */
	private void task(int type, boolean isTask, long player) {
		// currTaskId is the task type and isTask false marks a background; currAlcAmount 40
		// matches the "4 cl" text.
		ctx.getSharedPreferences("GameScreenPrefs", 0).edit().putInt("currTaskId", type).putBoolean("isTask", isTask)
				.putInt("currAlcId", 1).putString("currAlcName", "Vodka").putFloat("currAlcPercent", 40)
				.putString("currAlcMixingText", "pure").putInt("currAlcAmount", 40)
				.putString("currAlcAmountText", "4 cl").putInt("currGamerId", (int) player).commit();
		start(3);
	}

	private void await() throws InterruptedException {
		// Done saves off the main thread while isSaving is true. This polls up to 100 times at 20
		// ms and drains the main looper on each pass, so the result posted back can run; it fails
		// if the save is still going.
		for (int i = 0; i < 100 && s.isSaving; i++) { Thread.sleep(20); idle(0); }
		assertFalse(s.isSaving);
	}

	/**
	 * Taps Done and waits for the save, so the database can be read right after.
	 */
	private void done() throws InterruptedException { s.findViewById(R.id.gs_task_done).performClick(); await(); }

	private static String col(Cursor c, String col) {
		// Joins one column over all rows with commas, e.g. "0,2,3". No rows give "", and the
		// cursor is always closed.
		String b = "";
		while (c.moveToNext()) b += (b.isEmpty() ? "" : ",") + c.getString(c.getColumnIndex(col));
		c.close();
		return b;
	}

	private String history(long p) { return col(dao.queryAllPlayerHistory(p), "badge_id"); }
	private String badges(long p) { return col(dao.queryPlayerBadges(p), "badge_id"); }
	private String players(String col) { return col(dao.queryAllPlayers(), col); }
	/**
	 * Reads columns 3 and 4 without moving, so it relies on queryPlayer returning a cursor already
	 * on its row.
	 */
	private String player(long p) { Cursor c = dao.queryPlayer(p); String r = c.getInt(3) + " " + c.getInt(4); c.close(); return r; }
	private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }
	private String text(int id) { return text(s.getWindow().getDecorView(), id); }
	/**
	 * The resource id the ImageView's drawable was built from, so avatars and badges compare as R
	 * ids.
	 */
	private static int pic(View v, int id) { return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId(); }
	private static boolean checked(Dialog d, int id) { return ((RadioButton) d.findViewById(id)).isChecked(); }
	private static TextView name(Dialog d) { return d.findViewById(R.id.gs_add_dialog_entered_name); }
	private String toast() { return ShadowToast.getTextOfLatestToast(); }
	/**
	 * Consumes the next started activity, so a second call sees a later one.
	 */
	private String next() { return shadowOf(s).getNextStartedActivity().getComponent().getClassName(); }
	/**
	 * Dialogs appear through the main looper, so 10 ms are idled before the latest one is taken.
	 */
	private AlertDialog dialog() { idle(10); return ShadowAlertDialog.getLatestAlertDialog(); }
	private void press(AlertDialog d, int which) { d.getButton(which).performClick(); idle(10); }

	/**
	 * Taps the first child of the top view's first child, which opens the add-player dialog.
	 */
	private AlertDialog addDialog() {
		((ViewGroup) ((ViewGroup) s.findViewById(R.id.game_screen_top)).getChildAt(0)).getChildAt(0).performClick();
		return dialog();
	}

	/**
	 * Taps the task's option button and clicks an entry, by position, in the list dialog it opens.
	 */
	private void option(int position) {
		s.findViewById(R.id.gs_task_opt).performClick();
		((ListView) shadowOf(dialog()).getView()).performItemClick(null, position, 0);
		idle(10);
	}

	private void swipe(int... xs) {
		View top = s.findViewById(R.id.game_screen_top);
		long t = SystemClock.uptimeMillis();
		// One touch per x, 20 ms apart at y 10: action 0 (down) first, 1 (up) last, 2 (move)
		// between. So swipe(10, 10) is a tap with no speed.
		for (int i = 0; i < xs.length; i++)
			top.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, i == 0 ? 0 : i == xs.length - 1 ? 1 : 2, xs[i], 10, 0));
	}

	private TaskManager rules(int... draws) {
		// A plain Activity hosts the TaskManager, so the rules run without GameScreen's views.
		TaskManager tm = new TaskManager(Robolectric.buildActivity(Activity.class).setup().get(), dao);
		ReflectionHelpers.setField(tm, "random", new Draws(draws));
		return tm;
	}

	// ---- jobs ----

	@Test
	public void listShowsEachPlayerWithStatusPictureAndBadgesAndOpensThePlayer() throws Exception {
		// Bob gets two badges with id 1 and one with id 3, so his row shows two marks: the free
		// badge first, with a counter of 2.
		dao.updatePlayerGram(bob, 60);
		dao.insertBadge(bob, 1);
		dao.insertBadge(bob, 1);
		dao.insertBadge(bob, 3);
		dao.togglePlayerActive(ann);
		// Ann is made inactive and given pic -1, the value that makes her row load her own photo
		// pic<id>s.jpg (8 px wide) instead of an avatar.
		dao.updatePlayer(ann, "Ann", 1, -1);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90,
				new FileOutputStream(new File(pics, "pic" + ann + "s.jpg")));
		start(1);
		ListView list = s.getListView();
		// With Ann inactive, Bob's row comes first.
		View bobRow = list.getChildAt(0), annRow = list.getChildAt(1);
		assertEquals("Bob", text(bobRow, R.id.gs_name_of_gamer));
		assertEquals(s.getString(new DrinkHelper().getStatLabelRes(60)), text(bobRow, R.id.gs_status_of_gamer));
		assertEquals(new DrinkHelper().getAvatarIcon(2), pic(bobRow, R.id.gs_img_of_gamer));
		ViewGroup marks = bobRow.findViewById(R.id.gs_badges_of_gamer);
		assertEquals(2, marks.getChildCount());
		assertEquals(R.drawable.bgd_free, pic(marks.getChildAt(0), R.id.gs_badge));
		assertEquals("2", text(marks.getChildAt(0), R.id.gs_badge_counter));
		assertTrue(bobRow.findViewById(R.id.gs_name_of_gamer).getWidth() > 0);
		assertEquals(View.INVISIBLE, marks.getChildAt(1).findViewById(R.id.gs_badge_notification).getVisibility());
		assertEquals(8, ((ImageView) annRow.findViewById(R.id.gs_img_of_gamer)).getDrawable().getIntrinsicWidth());
		assertEquals(R.drawable.bgd_deactive, pic(annRow, R.id.gs_badge));
		// Clicking a row opens PlayerScreenPager with that player's id in gamerId.
		list.performItemClick(annRow, 1, list.getItemIdAtPosition(1));
		Intent open = shadowOf(s).getNextStartedActivity();
		assertEquals(PlayerScreenPager.class.getName(), open.getComponent().getClassName());
		assertEquals(ann, open.getLongExtra("gamerId", 0));
	}

	@Test
	public void addPlayerStoresNameGenderAndAvatarAndRemembersTheName() throws Exception {
		game.saveEnteredPlayer("Cleo", 15, 1);
		start(0);
		AlertDialog d = addDialog();
		ViewGroup row = d.findViewById(R.id.gs_add_dialog_stnd_imgs);
		View chosen = d.findViewById(R.id.gs_add_dialog_choosen_img);
		d.findViewById(R.id.gs_add_dialog_radio_female).performClick();
		// The female set of standard avatars starts at tag 12 and the male set at 0. Tapping the
		// fifth picks 16, and switching to male keeps the position, giving 4.
		assertEquals(12, row.getChildAt(0).getTag());
		row.getChildAt(4).performClick();
		assertEquals(16, chosen.getTag());
		d.findViewById(R.id.gs_add_dialog_radio_male).performClick();
		assertEquals(4, chosen.getTag());
		// Stored trimmed and capitalised as "Dan", the third player, with gender 0 and avatar 4.
		name(d).setText(" dan ");
		press(d, BUTTON_POSITIVE);
		assertEquals("Ann,Bob,Dan", players("name"));
		assertEquals("0 4", player(3));
		// The list holds one row beyond the three players.
		assertEquals(3 + 1, s.getListView().getCount());

		// A remembered name brings back its gender and avatar.
		d = addDialog();
		AutoCompleteTextView name = (AutoCompleteTextView) name(d);
		name.setText("Cl");
		// Suggestions are filtered off the main thread, so this waits up to 2 s for the adapter to
		// fill.
		for (int i = 0; i < 100 && name.getAdapter().getCount() == 0; i++) { Thread.sleep(20); idle(0); }
		// The first drop-down entry, Cleo, is clicked through the popup. Choosing it restores
		// gender 1 and avatar 15, saved as player 4, and the new name Dan has been remembered too.
		name.showDropDown();
		idle(10);
		((ListPopupWindow) ReflectionHelpers.getField(name, "mPopup")).performItemClick(0);
		assertEquals("Cleo", name.getText().toString());
		assertTrue(checked(d, R.id.gs_add_dialog_radio_female));
		press(d, BUTTON_POSITIVE);
		assertEquals("1 15", player(4));
		assertEquals("Dan", col(game.searchEnteredPlayers("Da"), "name"));
	}

	@Test
	public void cameraPhotoIsSavedWithThePlayerOrDiscardedOnCancel() {
		start(0);
		// The positive pass keeps the photo and the negative pass discards it; the second pass
		// runs at xxhdpi.
		for (int which : new int[] { BUTTON_POSITIVE, BUTTON_NEGATIVE }) {
			((ViewGroup) name(addDialog()).getParent()).getChildAt(2).performClick();
			// The third child beside the name field starts the camera for a result.
			Intent camera = shadowOf(s).getNextStartedActivityForResult().intent;
			assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			// The result arrives while the activity is paused, and the add dialog is shown again
			// on resume.
			ac.pause();
			shadowOf(s).receiveResult(camera, Activity.RESULT_OK,
					new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
			ac.resume();
			AlertDialog d = dialog();
			// The 40 x 30 shot is saved as tempb.jpg, scaled to 96 px wide at the default density
			// and to 288 px at xxhdpi, three times as dense.
			assertEquals(which == BUTTON_POSITIVE ? 96 : 288, BitmapFactory.decodeFile(pics + "/tempb.jpg").getWidth());
			name(d).setText("Eve");
			press(d, which);
			// tempb.jpg is removed whether or not the player is saved.
			assertFalse(new File(pics, "tempb.jpg").exists());
			RuntimeEnvironment.setQualifiers("xxhdpi");
		}
		assertEquals("Ann,Bob,Eve", players("name"));
		// Eve is stored with pic -1 and both of her photo files; the cancelled pass adds nobody.
		assertEquals("13,2,-1", players("pic"));
		assertTrue(new File(pics, "pic3b.jpg").exists() && new File(pics, "pic3s.jpg").exists());
	}

	@Test
	public void contextMenuEditsTogglesSharesAndDeletesAPlayer() {
		start(1);
		ListView list = s.getListView();
		list.showContextMenuForChild(list.getChildAt(0));
		s.onContextItemSelected(new RoboMenuItem(R.id.gs_ctx_edit));
		AlertDialog d = dialog();
		assertEquals("Ann", name(d).getText().toString());
		assertTrue(checked(d, R.id.gs_add_dialog_radio_female));
		name(d).setText("Anna");
		press(d, BUTTON_POSITIVE);
		assertEquals("Anna,Bob", players("name"));
		// Editing only renames Ann; her gender and avatar stay "1 13".
		assertEquals("1 13", player(ann));
		// The next new player starts as a gent again.
		shadowOf(s).clickMenuItem(R.id.opt_gs_add_player);
		d = dialog();
		assertTrue(checked(d, R.id.gs_add_dialog_radio_male));
		assertEquals(0, ((ViewGroup) d.findViewById(R.id.gs_add_dialog_stnd_imgs)).getChildAt(0).getTag());
		press(d, BUTTON_NEGATIVE);

		list.showContextMenuForChild(list.getChildAt(1));
		s.onContextItemSelected(new RoboMenuItem(R.id.gs_ctx_deactivate));
		assertFalse(dao.isPlayerActive(bob));
		// The inactive badge shows on Bob's row once the list has reloaded.
		idle(10);
		assertEquals(R.drawable.bgd_deactive, pic(list.getChildAt(1), R.id.gs_badge));

		list.showContextMenuForChild(list.getChildAt(0));
		s.onContextItemSelected(new RoboMenuItem(R.id.gs_ctx_share));
		// Sharing goes through a chooser; the text of the wrapped intent starts with the caption
		// for the player.
		Intent share = shadowOf(s).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(s.getString(R.string.sh_single_caption_curr, "Anna")));
		// Delete asks first; after confirming, only Bob is left.
		s.onContextItemSelected(new RoboMenuItem(R.id.gs_ctx_delete));
		press(dialog(), BUTTON_POSITIVE);
		assertEquals("Bob", players("name"));
		assertEquals(1 + 1, list.getCount());
	}

	@Test
	public void aTapSpinsThroughTheActivePlayersUntilItStopsOnOneWithATask() {
		start(1);
		// A tap starts a spin: after 400 ms the state is 2 and the flipper holds 10 player views.
		swipe(10, 10);
		idle(400);
		assertEquals(2, s.viewState);
		ViewFlipper flipper = s.findViewById(R.id.gs_player_flipper);
		assertEquals(10, flipper.getChildCount());
		// Neighbouring views never share an id, so the same player never shows twice in a row.
		for (int i = 1; i < 10; i++) assertNotEquals(flipper.getChildAt(i - 1).getId(), flipper.getChildAt(i).getId());
		// Waits up to 20 s of looper time for the spin to stop on the task view, state 3.
		for (int i = 0; i < 100 && s.viewState != 3; i++) idle(200);
		assertEquals(3, s.viewState);
		assertTrue(s.velocity > 1000);
		assertEquals(dao.getPlayerName(s.currentId), text(R.id.gs_player_name));
		assertEquals(s.currTask.getLabel(), text(R.id.gs_task_text));
		assertEquals("Vodka pure", s.currTask.glassName + " " + s.currTask.mixLabel);
		// Both the click and the kling sounds were played during the spin.
		assertTrue(shadowOf(s.soundPool).wasResourcePlayed(R.raw.click) && shadowOf(s.soundPool).wasResourcePlayed(R.raw.kling));
	}

	@Test
	public void aFlingStartsARoundWhoseSpinnerSurvivesPauseAndResume() {
		start(1);
		// 30 px per 20 ms is 1500 px/s: |1500 / 4 - 1000| + 100 = 725 ms per flip.
		swipe(10, 40, 70, 100);
		// The fling starts spinning at once, without idling.
		assertEquals(2, s.viewState);
		assertEquals(725, s.velocity, 0);
		// Pause and resume keep the flip time and the 10 filled views.
		ac.pause().resume();
		assertEquals(725, s.velocity, 0);
		assertEquals(10, ((ViewGroup) s.findViewById(R.id.gs_player_flipper)).getChildCount());
		for (int i = 0; i < 100 && s.viewState != 3; i++) idle(200);
		assertEquals(3, s.viewState);
	}

	@Test
	public void doneRecordsEachDrinkerAndSchedulesTheSoberAlarms() throws Exception {
		// Task 3 makes both active players drink. 40 ml at 40 % with ethanol at 0.8 g/ml is 40 x
		// 0.4 x 0.8 = 12.8 g each.
		task(3, true, ann);
		assertEquals("4 cl of Vodka (pure)", text(R.id.gs_task_drink));
		done();
		assertEquals("-1 -1", history(ann) + " " + history(bob));
		assertEquals("12.8,12.8", players("gram"));
		// One alarm per drinker. After Done the screen returns to the list, state 1.
		assertEquals(2, shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
		assertEquals(1, s.viewState);

		// A twice badge doubles the drink and is used up.
		ac.pause().stop().destroy();
		// Badge 0 is the twice badge, shown on the task.
		dao.insertBadge(bob, 0);
		task(0, true, bob);
		assertEquals(R.drawable.bgd_twice, pic(s.getWindow().getDecorView(), R.id.gs_task_twice_badge));
		done();
		assertEquals("-1,0", history(bob));
		// Bob's first drink was 40 ml and this one is 80 ml.
		assertEquals("40,80", col(dao.queryPlayerDrinkHistory(bob), "amount"));
		assertEquals("", badges(bob));
	}

	@Test
	public void taskOptionsEmptyGlassRefusalAndFreeBadge() {
		game.insertAvailableAlcohol("Rum", 2, 40);
		dao.insertBadge(ann, 1);
		task(0, true, ann);
		// Option 0 empties the glass: Vodka is deleted and the drink is redrawn from what is left,
		// Rum with mixing code 2, shown as mixed.
		option(0);
		assertEquals("Vodka removed", toast());
		assertFalse(game.hasAvailableAlcohol(1));
		assertTrue(text(R.id.gs_task_drink).endsWith("of Rum (mixed)"));
		// Option 2 spends Ann's free badge: her history gets a 1 and she has no badges left.
		option(2);
		assertEquals("1", history(ann) + badges(ann));
		assertEquals(1, s.viewState);

		task(0, true, bob);
		// Option 1 on a single-player task is a refusal: Bob gets badge 3 and history 3, and the
		// chicken sound plays.
		option(1);
		assertEquals("3 3", badges(bob) + " " + history(bob));
		assertTrue(shadowOf(s.chickenSound).wasResourcePlayed(R.raw.chicken));

		// A new glass keeps one player spinner.
		game.insertAvailableAlcohol("Gin", 3, 40);
		task(2, true, ann);
		// Emptying the glass redraws it without adding a second spinner.
		option(0);
		assertEquals(1, ((ViewGroup) s.findViewById(R.id.gs_task_spinner_rl)).getChildCount());
	}

	@Test
	public void groupRefusalDialogMarksRefusersFreeDrinkersAndDrinkers() throws Exception {
		// Cid is active, has no badge and is left unticked, so he drinks.
		long cid = dao.insertPlayer("Cid", 0, 0, 3);
		dao.insertBadge(bob, 1);
		task(3, true, ann);
		option(1);
		ViewGroup rows = (ViewGroup) ((ScrollView) shadowOf(dialog()).getView()).getChildAt(0);
		((CheckBox) rows.getChildAt(0).findViewById(R.id.gs_task_options_player_cb)).setChecked(true);
		// Ann's row is ticked as a refuser, and Bob's row uses his free badge.
		rows.getChildAt(1).findViewById(R.id.gs_task_options_player_free).performClick();
		press(dialog(), BUTTON_POSITIVE);
		await();
		// The refuser gets badge and history 3, the free drinker gets history 1 with the badge
		// spent, and the drinker gets history -1.
		assertEquals("3 3", badges(ann) + " " + history(ann));
		assertEquals("1", history(bob) + badges(bob));
		assertEquals("-1", history(cid));
		assertEquals(1, s.viewState);
	}

	@Test
	public void stripteaseToggleStartsAndStopsVibrationAndSoundAndDoneAwardsTheBadge() throws Exception {
		// A background of type 2 is the striptease. It vibrates 0, 300, 500 ms, repeating from
		// index 0, and once loaded it loops the strip sound forever (loop -1).
		task(2, false, ann);
		ShadowVibrator vib = shadowOf((Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE));
		assertArrayEquals(new long[] { 0, 300, 500 }, vib.getPattern());
		assertEquals(0, vib.getRepeat());
		android.media.SoundPool strip = ReflectionHelpers.getField(s, "stripSound");
		shadowOf(strip).notifyResourceLoaded(R.raw.strip, true);
		assertEquals(-1, shadowOf(strip).getResourcePlaybacks(R.raw.strip).get(0).loop);
		ImageButton toggle = s.findViewById(R.id.gs_task_opt);
		// The first toggle stops the vibration, releases the sound and shows the active icon; the
		// second toggle starts vibrating again.
		toggle.performClick();
		assertTrue(vib.isCancelled());
		assertNull(ReflectionHelpers.getField(s, "stripSound"));
		assertEquals(R.drawable.bgd_active, shadowOf(toggle.getDrawable()).getCreatedFromResId());
		toggle.performClick();
		assertTrue(vib.isVibrating());

		// Done on a background gives the winner its badge (a strip also a history row).
		done();
		// Done gives Ann badge 2 and a history row 2.
		assertEquals("2 2", badges(ann) + " " + history(ann));
	}

	@Test
	public void openDialogAndTaskSurvivePauseAndResume() {
		start(0);
		AlertDialog d = addDialog();
		d.findViewById(R.id.gs_add_dialog_radio_female).performClick();
		name(d).setText("Zoe");
		// The half-filled dialog, with its name and gender, is restored after pause and resume.
		ac.pause().resume();
		d = dialog();
		assertEquals("Zoe", name(d).getText().toString());
		assertTrue(checked(d, R.id.gs_add_dialog_radio_female));
		ac.pause().stop().destroy();

		task(5, true, bob);
		// A pending task stays on the task view with its player and its text.
		ac.pause().resume();
		assertEquals(3, s.viewState);
		assertEquals("Bob", text(R.id.gs_player_name));
		assertEquals(s.getString(R.string.task_5), text(R.id.gs_task_text));
	}

	@Test
	public void optionsMenuOpensSettingsTogglesAddingAndEndsTheGame() {
		start(1);
		shadowOf(s).clickMenuItem(R.id.opt_gs_settings);
		assertEquals(SettingsMenu.class.getName(), next());
		// The add menu item toggles: the first click opens the add view (state 0), the second
		// returns to the list (state 1).
		shadowOf(s).clickMenuItem(R.id.opt_gs_add_player);
		assertEquals(0, s.viewState);
		press(dialog(), BUTTON_NEGATIVE);
		shadowOf(s).clickMenuItem(R.id.opt_gs_add_player);
		assertEquals(1, s.viewState);
		// Ending the game returns to StartScreen with endGame set and only
		// FLAG_ACTIVITY_CLEAR_TOP.
		shadowOf(s).clickMenuItem(R.id.opt_gs_end_game);
		Intent end = shadowOf(s).getNextStartedActivity();
		assertEquals(StartScreen.class.getName(), end.getComponent().getClassName());
		assertTrue(end.getBooleanExtra("endGame", false));
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, end.getFlags());
	}

	// ---- rules ----

	@Test
	public void guardsTooFewPlayersNoAlcoholAndAnEmptyName() throws Exception {
		// With Bob inactive only Ann plays, so a swipe only shows a toast and the state stays 0.
		dao.togglePlayerActive(bob);
		start(1);
		swipe(10, 100, 200);
		assertEquals(s.getString(R.string.gs_toast_too_less_player), toast());
		assertEquals(0, s.viewState);

		AlertDialog d = addDialog();
		// A blank name is refused with a toast; nothing is stored or remembered.
		name(d).setText("  ");
		press(d, BUTTON_POSITIVE);
		assertEquals(s.getString(R.string.gs_toast_enter_name), toast());
		assertEquals("Ann,Bob", players("name"));
		assertEquals("", col(game.searchEnteredPlayers(""), "name"));

		dao.togglePlayerActive(bob);
		game.clearAvailableAlcohol();
		// With no drink left, a spin opens a dialog whose positive button leads to ManageScreen.
		s.startFlipping(300);
		d = dialog();
		assertEquals(s.getString(R.string.gs_title_no_alc), shadowOf(d).getTitle());
		press(d, BUTTON_POSITIVE);
		assertEquals(ManageScreen.class.getName(), next());

		// A chosen drinker who is gone by Done: the round still ends, with the toast.
		ac.pause().stop().destroy();
		game.insertAvailableAlcohol("Vodka", 1, 40);
		// Bob goes inactive between the pending task and Done.
		dao.togglePlayerActive(bob);
		task(2, true, ann);
		done();
		assertEquals(s.getString(R.string.gs_toast_too_less_player), toast());
		assertEquals("", history(ann) + history(bob));
	}

	@Test
	public void chooseTaskDrawsStripBackgroundsTasksAndGenderGroups() {
		// At behaviour 3 the only draw is the strip check with bound 4, and 0 gives a striptease
		// background, type 2.
		TaskManager tm = rules(0);
		tm.chooseTask(3, (int) ann);
		assertEquals("2 false 4 ", tm.taskType + " " + tm.isTask + " " + ((Draws) ReflectionHelpers.getField(tm, "random")).bounds);
		String got = "";
		// Each script is used in order: strip check, background check, then the background's type
		// or a draw of 100. Values 54 and below give type 0, 55 to 69 give 1 and 70 to 84 give 2.
		// From 85 one more draw picks 4 (0) or 3 (1) for Ann.
		for (int[] c : new int[][] { { 1, 0, 0 }, { 1, 0, 1 }, { 1, 1, 54 }, { 1, 1, 55 }, { 1, 1, 70 }, { 1, 1, 85, 0 }, { 1, 1, 85, 1 } }) {
			tm = rules(c);
			tm.chooseTask(0, (int) ann);
			got += tm.taskType + (tm.isTask ? "t " : "b ");
		}
		// No strip (1 in 16 at behaviour 0); a background 1 in 8; then tasks at 55/15/15/15 %.
		assertEquals("1b 0b 0t 1t 2t 4t 3t ", got);
		// At behaviour -1 no strip is checked, so the bounds are 8, 100, 2; for Bob a last draw of
		// 0 gives type 5.
		tm = rules(1, 85, 0);
		tm.chooseTask(-1, (int) bob);
		assertEquals("5 8 100 2 ", tm.taskType + " " + ((Draws) ReflectionHelpers.getField(tm, "random")).bounds);
		// With Bob inactive, Ann's draws 1 and 85 give type 3.
		dao.togglePlayerActive(bob);
		tm = rules(1, 85);
		tm.chooseTask(-1, (int) ann);
		assertEquals(3, tm.taskType);
	}

	@Test
	public void pickGlassSizesTheDrinkFromDrinkBehaviourCapacityAndMixing() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		TaskManager tm = rules();
		// drink_behav 0 pours 20 ml, labelled 2 cl.
		prefs.edit().putString("drink_behav", "0").commit();
		tm.pickGlass(new DrinkHelper().getDrinkBehaviour(ctx), game);
		assertEquals("20 2 cl Vodka pure", tm.glassSize + " " + tm.glassLabel + " " + tm.glassName + " " + tm.mixLabel);
		String got = "";
		// At behaviour 2, glas_capacity sets the glass. Mixing 1 fills it (30 gives 300); mixing 2
		// fills three quarters (0.75 x 300 = 225, 0.75 x 500 = 375).
		for (int mixing = 1; mixing <= 2; mixing++)
			for (int capacity = 30; capacity <= 50; capacity += 20) {
				prefs.edit().putInt("glas_capacity", capacity).commit();
				game.clearAvailableAlcohol();
				game.insertAvailableAlcohol("Shandy", mixing, 1);
				tm.pickGlass(2, game);
				got += tm.glassSize + " " + tm.glassLabel + ", ";
			}
		assertEquals("300 a full glass, 500 a full glass, 225 three quarters of a glass, 375 three quarters of a glass, ", got);
		game.clearAvailableAlcohol();
		// A 0 % drink falls back to 20 ml, even with capacity 50 still set.
		game.insertAvailableAlcohol("Juice", 1, 0);
		tm.pickGlass(2, game);
		assertEquals(20, tm.glassSize);
	}

	@Test
	public void intakeBadgesAndOptionsFollowTheRules() {
		TaskManager tm = rules();
		// These fields stand for a drawn glass of 40 ml at 40 %.
		tm.glassSize = 40;
		tm.percent = 40;
		tm.glassName = "Vodka";
		tm.recordIntake(ann);
		tm.recordDrinkIntake((int) bob);
		assertEquals("-1 0", history(ann) + " " + history(bob));
		// updateStatus depends on taskType, so it is called once at the fresh value and once at 2.
		tm.updateStatus(ann);
		tm.taskType = 2;
		tm.updateStatus(ann);
		tm.resetStatus(ann);
		tm.completeTask(ann);
		assertEquals("0,2,3 -1,2,3,1", badges(ann) + " " + history(ann));
		assertFalse(tm.hasBadge(ann, 2) || tm.hasBadge(bob, 0));
		assertTrue(tm.hasBadge(ann, 0));
		// resetBadge takes only a badge id; it removes badge 0 from Ann, its only holder.
		tm.resetBadge(0);
		assertEquals("2,3", badges(ann));

		String got = "";
		// Options for Bob on each task type: the empty glass comes first in all. Type 0 adds a
		// refusal and the free-badge entry, type 2 names the player, and types 1 and 3 to 5 name
		// the group.
		for (tm.taskType = 0; tm.taskType < 6; tm.taskType++)
			for (Object o : tm.buildOptions(true, bob)) got += o + "; ";
		assertEquals("Vodka is empty; I don't drink; I use my free drink badge; Vodka is empty; Some players don't drink; "
				+ "Vodka is empty; Bob doesn't drink; Vodka is empty; Some players don't drink; "
				+ "Vodka is empty; Some gents don't drink; Vodka is empty; Some ladies don't drink; ", got);
	}
}
