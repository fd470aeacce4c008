/*
 * Walks the add-drink flow: GameScreen's footer starts AddDrinkScreen, which collects who, what,
 * when and how much. Its add button sends those choices back to GameScreen, which writes them to
 * each chosen player's history. Other tests feed in bad input to check each toast and the storing
 * of a new alcohol, and recreate the activity to check that the chosen players and time are kept.
 * The helpers find views by text, insert players and pick spinner entries by label, idling the
 * main looper after each step.
 */
package com.dravelin.android.lgw.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;
import com.dravelin.android.lgw.R;
import com.dravelin.android.lgw.db.GameDao;
import com.dravelin.android.lgw.db.PlayerDao;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding a drink: from GameScreen's footer through AddDrinkScreen back to the player's history. */
@RunWith(RobolectricTestRunner.class)
public class AddDrinkScreenTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	static void idle() {
		// Runs half a second of looper time after each step the tests take, so posted work on the
		// main thread is carried out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/**
	 * Searches depth-first and returns the first TextView whose text equals text exactly, or null
	 * when none does.
	 */
	static View findByText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findByText(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	private long[] players(String... names) {
		PlayerDao dao = new PlayerDao(ctx);
		long[] ids = new long[names.length];
		for (int i = 0; i < names.length; i++)
			ids[i] = dao.insertPlayer(names[i], 10, i % 2, 1);
		dao.close();
		return ids;
	}

	private static int position(Spinner s, String name) {
		// Matches an entry either by its toString or, for an AlcoholRecord, by its name. A missing
		// entry fails with the name as the message.
		for (int i = 0; i < s.getCount(); i++)
			if (s.getItemAtPosition(i).toString().equals(name)
					|| (s.getItemAtPosition(i) instanceof AlcoholRecord && ((AlcoholRecord) s.getItemAtPosition(i)).name.equals(name)))
				return i;
		throw new AssertionError(name);
	}

	private static void select(Spinner s, String name) {
		s.setSelection(position(s, name));
		idle();
	}

	private ActivityController<AddDrinkScreen> open() {
		ActivityController<AddDrinkScreen> c = Robolectric.buildActivity(AddDrinkScreen.class).setup();
		idle();
		return c;
	}

	private static void type(AddDrinkScreen a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void drinkForSomePlayersAtASetTimeReachesTheirHistoryAndGrams() throws Exception {
		long[] ids = players("Ann", "Bob", "Cid");
		GameDao alc = new GameDao(ctx);
		alc.insertAvailableAlcohol("Beer", 1, 5F);
		alc.close();
		ActivityController<GameScreen> game = Robolectric.buildActivity(GameScreen.class).setup();
		idle();
		android.widget.ListView list = game.get().getListView();
		// The footer is the adapter's last item, so the test gets that view from the adapter and
		// clicks the view it gets back.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		findByText(footer, "Add drink").performClick();
		Intent open = shadowOf(game.get()).getNextStartedActivity();
		assertEquals(AddDrinkScreen.class.getName(), open.getComponent().getClassName());
		// GameScreen is destroyed before AddDrinkScreen is built from its intent, so only one of
		// the two screens is alive at a time.
		game.pause().stop().destroy();

		ActivityController<AddDrinkScreen> c = Robolectric.buildActivity(AddDrinkScreen.class, open).setup();
		idle();
		AddDrinkScreen a = c.get();
		Spinner who = (Spinner) a.findViewById(R.id.ad_spinner_who);
		// Choosing Some Players opens a dialog with one checkbox row per player, in insertion
		// order, so rows 0 and 2 are Ann and Cid.
		select(who, "Some Players");
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		LinearLayout rows = (LinearLayout) ((ScrollView) shadowOf(picker).getView()).getChildAt(0);
		assertEquals(3, rows.getChildCount());
		((CheckBox) rows.getChildAt(0).findViewById(R.id.gs_task_options_player_cb)).setChecked(true);
		((CheckBox) rows.getChildAt(2).findViewById(R.id.gs_task_options_player_cb)).setChecked(true);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Ann and Cid", ((TextView) a.findViewById(R.id.ad_tv_who_players)).getText().toString());

		Spinner what = (Spinner) a.findViewById(R.id.ad_spinner_what);
		select(what, "Beer");
		View row = what.getSelectedView();
		assertEquals("Beer", ((TextView) row.findViewById(R.id.ms_name_of_alcohol)).getText().toString());
		assertEquals("5 %", ((TextView) row.findViewById(R.id.ms_percent_of_alcohol)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.ms_mix_pure).getVisibility());
		assertEquals("Some Players", ((TextView) who.getSelectedView().findViewById(R.id.gs_name_of_gamer)).getText().toString());
		a.findViewById(R.id.ad_btn_time).performClick();
		idle();
		AlertDialog time = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) time.findViewById(R.id.ad_date)).updateDate(2020, 4, 17);
		((TimePicker) time.findViewById(R.id.ad_time)).setCurrentHour(21);
		((TimePicker) time.findViewById(R.id.ad_time)).setCurrentMinute(30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// DatePicker months count from 0, so 4 is May. new Date(120, 4, …) means year 1900 + 120 =
		// 2020 in local time, which matches "17.05.2020 21:30".
		long when = new Date(120, 4, 17, 21, 30).getTime();
		assertEquals("17.05.2020 21:30", ((TextView) a.findViewById(R.id.ad_when_value)).getText().toString());
		// The 33 typed here comes back as 330 in the history's amount column.
		type(a, R.id.ad_ed_amount, "33");
		a.findViewById(R.id.ad_btn_add).performClick();
		Intent back = shadowOf(a).getNextStartedActivity();
		assertEquals(GameScreen.class.getName(), back.getComponent().getClassName());
		// With this flag, the return goes back to the existing GameScreen instead of stacking
		// another copy on top of it.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		c.pause().stop().destroy();

		game = Robolectric.buildActivity(GameScreen.class, back).setup();
		// GameScreen removes whoIds from its intent once the drink is handled, and that work
		// finishes off the main thread. The test therefore polls up to 100 rounds for the extra to
		// disappear.
		for (int i = 0; i < 100 && game.get().getIntent().hasExtra("whoIds"); i++) {
			Thread.sleep(20);
			idle();
		}
		assertFalse(game.get().getIntent().hasExtra("whoIds"));
		PlayerDao dao = new PlayerDao(ctx);
		for (int i = 0; i < 3; i++) {
			Cursor h = dao.queryAllPlayerHistory(ids[i]);
			// Bob was not chosen, so he has no history and keeps 10. Ann and Cid each get one row
			// with badge_id -1 and the chosen time, and the drink adds 13.2 to their 10.
			assertEquals(i == 1 ? 0 : 1, h.getCount());
			if (h.moveToFirst()) {
				assertEquals("Beer", h.getString(h.getColumnIndex("name")));
				assertEquals(330, h.getInt(h.getColumnIndex("amount")));
				assertEquals(-1, h.getInt(h.getColumnIndex("badge_id")));
				assertEquals(when, h.getLong(h.getColumnIndex("time")));
			}
			h.close();
			assertEquals(i == 1 ? 10 : 23.2, dao.getPlayerGram(ids[i]), 1e-9);
		}
		dao.close();
		game.pause().stop().destroy();
	}

	@Test
	public void wrongInputGivesItsToastAndANewAlcoholIsStoredAndRemembered() {
		long ann = players("Ann")[0];
		ActivityController<AddDrinkScreen> c = open();
		AddDrinkScreen a = c.get();
		assertEquals(1, ((Spinner) a.findViewById(R.id.ad_spinner_who)).getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ad_table_add_alc).getVisibility());
		// Each row holds an amount, a name, a percent and the expected toast. Amounts below 1 or
		// above 500 are refused, as are percents of 0 or above 100, and "." gets the range message
		// rather than the missing-value one.
		String[][] bad = { { "", "", "", "Please enter the amount!" },
				{ "0.9", "Wine", "12", "Please enter an amount between 1 and 500 cl!" },
				{ "500.1", "Wine", "12", "Please enter an amount between 1 and 500 cl!" },
				{ ".", "Wine", "12", "Please enter an amount between 1 and 500 cl!" },
				{ "20", "", "12", "Please enter a name!" }, { "20", "Wine", "", "Please enter a percent-value!" },
				{ "20", "Wine", "0", "Please enter a percent-value between 0 and 100 %!" },
				{ "20", "Wine", "100.5", "Please enter a percent-value between 0 and 100 %!" },
				{ "20", "Wine", ".", "Please enter a percent-value between 0 and 100 %!" } };
		for (String[] b : bad) {
			type(a, R.id.ad_ed_amount, b[0]);
			type(a, R.id.ad_et_alc_name, b[1]);
			type(a, R.id.ad_et_alc_percent, b[2]);
			a.findViewById(R.id.ad_btn_add).performClick();
			assertEquals(b[3], ShadowToast.getTextOfLatestToast());
			// No failed add may start GameScreen.
			assertNull(shadowOf(a).getNextStartedActivity());
		}
		GameDao db = new GameDao(ctx);
		// Failed adds store no available alcohol. The next steps rely on Wine being found among
		// the entered alcohols.
		assertFalse(db.hasAnyAvailableAlcohol());
		Cursor wine = db.searchEnteredAlcohol("Wine");
		wine.moveToFirst();
		// Clearing the percent and then calling the name field's click listener with Wine's row id
		// acts as choosing the suggestion; the listener fills the percent back in with 12.
		type(a, R.id.ad_et_alc_percent, "");
		((android.widget.AutoCompleteTextView) a.findViewById(R.id.ad_et_alc_name)).getOnItemClickListener()
				.onItemClick(null, null, 0, wine.getLong(wine.getColumnIndex("_id")));
		wine.close();
		assertEquals("12", ((TextView) a.findViewById(R.id.ad_et_alc_percent)).getText().toString());
		// The amount 20 and the name Wine are left over from the last bad row.
		a.findViewById(R.id.ad_btn_add).performClick();
		Intent back = shadowOf(a).getNextStartedActivity();
		assertEquals(new ArrayList<Long>(java.util.Arrays.asList(ann)), back.getSerializableExtra("whoIds"));
		assertEquals("Wine", back.getStringExtra("alcName"));
		assertEquals(12F, back.getFloatExtra("percent", 0), 0);
		assertEquals(20.0, back.getDoubleExtra("amount", 0), 0);
		Cursor available = db.queryAllAvailableAlcohol();
		assertTrue(available.moveToFirst());
		// The new alcohol is now stored as available, so it is remembered for later drinks.
		assertEquals("Wine 12 0", available.getString(1) + " " + available.getString(2) + " " + available.getInt(3));
		available.close();
		db.close();
		c.pause().stop().destroy();
	}

	@Test
	public void chosenPlayersAndTimeSurviveRecreationAndThePickerOpensAgainLater() {
		long[] ids = players("Ann", "Bob", "Cid");
		GameDao db = new GameDao(ctx);
		db.insertAvailableAlcohol("Beer", 1, 5F);
		db.close();
		ActivityController<AddDrinkScreen> c = open();
		Spinner who = (Spinner) c.get().findViewById(R.id.ad_spinner_who);
		// The three players plus All Players and Some Players make five entries.
		assertEquals(5, who.getCount());
		select(who, "All Players");
		assertEquals("Ann, Bob and Cid", ((TextView) c.get().findViewById(R.id.ad_tv_who_players)).getText().toString());
		select(who, "Some Players");
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		LinearLayout rows = (LinearLayout) ((ScrollView) shadowOf(picker).getView()).getChildAt(0);
		((CheckBox) rows.getChildAt(1).findViewById(R.id.gs_task_options_player_cb)).setChecked(true);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		c.get().findViewById(R.id.ad_btn_time).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		String when = ((TextView) c.get().findViewById(R.id.ad_when_value)).getText().toString();
		// Resetting here lets the null check after recreate prove that the picker is not reopened.
		ShadowAlertDialog.reset();

		c.recreate();
		idle();
		AddDrinkScreen a = c.get();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Bob", ((TextView) a.findViewById(R.id.ad_tv_who_players)).getText().toString());
		assertEquals(when, ((TextView) a.findViewById(R.id.ad_when_value)).getText().toString());
		type(a, R.id.ad_ed_amount, "4");
		a.findViewById(R.id.ad_btn_add).performClick();
		Intent back = shadowOf(a).getNextStartedActivity();
		assertEquals(new ArrayList<Long>(java.util.Arrays.asList(ids[1])), back.getSerializableExtra("whoIds"));
		// A time was confirmed in the dialog, so the intent carries a nonzero time.
		assertNotEquals(0, back.getLongExtra("time", 0));

		who = (Spinner) a.findViewById(R.id.ad_spinner_who);
		select(who, "Cid");
		// Picking a single player hides the chosen-players text.
		assertEquals(View.GONE, a.findViewById(R.id.ad_tv_who_players).getVisibility());
		select(who, "Some Players");
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// Cancelling the picker puts the spinner back on entry 0.
		assertEquals(0, who.getSelectedItemPosition());
		a.findViewById(R.id.ad_btn_time).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		// The time dialog's neutral button resets the time to Now.
		assertEquals("Now", ((TextView) a.findViewById(R.id.ad_when_value)).getText().toString());
		c.pause().stop().destroy();
	}
}
