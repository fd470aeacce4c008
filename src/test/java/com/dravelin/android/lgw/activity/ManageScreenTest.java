/*
 * Drives ManageScreen, the list of available drinks, under Robolectric and checks each action
 * against the available_alc rows read back through GameDao. The add and edit dialog trims and
 * capitalises names, and it refuses blank names, 100.5 and a lone dot. Its pure and mixed toggles
 * never both end up off. Dialog and row toggles store mixing 0 for both, 1 for pure only and 2 for
 * mixed only. The tests also cover sort order, the context menu, delete-all confirmation and an
 * edit dialog that outlives recreation.
 */
package com.dravelin.android.lgw.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.dravelin.android.lgw.R;
import com.dravelin.android.lgw.db.GameDao;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The list of available alcohol: add, edit, mixing toggles, delete and their checks. */
@RunWith(RobolectricTestRunner.class)
public class ManageScreenTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	static void idle() {
		// 500 ms lets dialogs show and the list reload after each change.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** name, percent and mixing of each available_alc row, in the list's order. */
	private String table() {
		// A separate GameDao, opened and closed on every call, reads what the activity has
		// written.
		GameDao db = new GameDao(ctx);
		Cursor c = db.queryAllAvailableAlcohol();
		String s = "";
		while (c.moveToNext())
			s += c.getString(1) + " " + c.getString(2) + " " + c.getInt(3) + ";";
		c.close();
		db.close();
		return s;
	}

	private ActivityController<ManageScreen> open() {
		ActivityController<ManageScreen> c = Robolectric.buildActivity(ManageScreen.class).setup();
		idle();
		return c;
	}

	/**
	 * Fills the most recently shown dialog, so it must follow the click that opened it.
	 */
	private static AlertDialog fill(String name, String percent) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.ms_add_dialog_name)).setText(name);
		((EditText) d.findViewById(R.id.ms_add_dialog_content)).setText(percent);
		return d;
	}

	private static ToggleButton toggle(AlertDialog d, int id) {
		return (ToggleButton) d.findViewById(id);
	}

	private static View row(ManageScreen m, int i) {
		ListView l = m.getListView();
		// The list is measured and laid out at 480 x 800 by hand, so its row views exist before
		// getChildAt.
		l.measure(0, 0);
		l.layout(0, 0, 480, 800);
		return l.getChildAt(i);
	}

	/** Long-presses a row and picks a context menu entry. */
	private static void context(ManageScreen m, int i, int item) {
		// The long press must be consumed, which fails the test if the row offers no context menu.
		assertTrue(row(m, i).performLongClick());
		m.onContextItemSelected(new RoboMenu(m).add(0, item, 0, ""));
		idle();
	}

	@Test
	public void alcoholAddedEditedAndDeletedShowsInTable() {
		ActivityController<ManageScreen> c = open();
		ManageScreen m = c.get();
		// Clears earlier events so the one add event can be compared exactly.
		GoogleAnalyticsTracker.getInstance().events.clear();
		m.findViewById(R.id.ms_btn_add).performClick();
		// "  rum" with mix switched off is stored as Rum with mixing 1.
		AlertDialog d = fill("  rum", "37.5");
		toggle(d, R.id.ms_add_dialog_mix).setChecked(false);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Rum 37.5 1;", table());
		// The event records the mixing as pure and the percent rounded, 37.5 to 38.
		assertEquals("[alcohol_add/Rum/pure/38]", GoogleAnalyticsTracker.getInstance().events.toString());
		assertEquals(1, m.getListView().getCount());

		context(m, 0, R.id.ms_ctx_edit);
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rum", ((TextView) d.findViewById(R.id.ms_add_dialog_name)).getText().toString());
		// The edit dialog mirrors mixing 1: pure on, mix off.
		assertTrue(toggle(d, R.id.ms_add_dialog_pure).isChecked());
		assertFalse(toggle(d, R.id.ms_add_dialog_mix).isChecked());
		fill("Dark Rum", "40");
		// With both toggles on, the row is stored with mixing 0.
		toggle(d, R.id.ms_add_dialog_mix).setChecked(true);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Dark Rum 40 0;", table());
		GameDao fresh = new GameDao(ctx);
		// selectedId still holds the edited row, so updating it again through a fresh GameDao
		// succeeds.
		assertTrue(fresh.updateAvailableAlcohol(m.selectedId, "Dark Rum", 40F, 0));
		fresh.close();

		context(m, 0, R.id.ms_ctx_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("", table());
		assertEquals(0, m.getListView().getCount());
		c.pause().stop().destroy();
	}

	@Test
	public void dialogRejectsBadInputFillsFromSuggestionAndKeepsOneToggleOn() {
		ActivityController<ManageScreen> c = open();
		ManageScreen m = c.get();
		// Each case is refused with its toast and leaves the table empty.
		String[][] bad = { { "  ", "40", "Please fill in all fields" }, { "Gin", "100.5", "Percent must be between 0 and 100" },
				{ "Gin", ".", "Percent must be between 0 and 100" } };
		for (String[] b : bad) {
			m.findViewById(R.id.ms_btn_add).performClick();
			fill(b[0], b[1]).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			assertEquals(b[2], ShadowToast.getTextOfLatestToast());
			assertEquals("", table());
		}
		m.findViewById(R.id.ms_btn_add).performClick();
		AlertDialog d = fill("Beer", "");
		GameDao db = new GameDao(ctx);
		Cursor beer = db.searchEnteredAlcohol("Beer");
		// Picking the Beer suggestion fills in its percent, 5, and sets pure only.
		beer.moveToFirst();
		((android.widget.AutoCompleteTextView) d.findViewById(R.id.ms_add_dialog_name)).getOnItemClickListener()
				.onItemClick(null, null, 0, beer.getLong(beer.getColumnIndex("_id")));
		beer.close();
		db.close();
		assertEquals("5", ((TextView) d.findViewById(R.id.ms_add_dialog_content)).getText().toString());
		ToggleButton pure = toggle(d, R.id.ms_add_dialog_pure), mix = toggle(d, R.id.ms_add_dialog_mix);
		assertTrue(pure.isChecked() && !mix.isChecked());
		// Switching either toggle off turns the other on, so the dialog never has both off here.
		pure.setChecked(false);
		assertTrue(mix.isChecked());
		mix.setChecked(false);
		assertTrue(pure.isChecked());
		((EditText) d.findViewById(R.id.ms_add_dialog_content)).setText("0");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// 0 % is accepted.
		assertEquals("Beer 0 1;", table());
		c.pause().stop().destroy();
	}

	@Test
	public void listIsSortedByPercentAndNameAndRowTogglesStoreTheMixingCodes() {
		GameDao db = new GameDao(ctx);
		db.insertAvailableAlcohol("Vodka", 2, 40F);
		db.insertAvailableAlcohol("Beer", 1, 5F);
		db.insertAvailableAlcohol("Gin", 1, 40F);
		db.close();
		ActivityController<ManageScreen> c = open();
		ManageScreen m = c.get();
		String shown = "";
		for (int i = 0; i < 3; i++)
			shown += ((TextView) row(m, i).findViewById(R.id.ms_name_of_alcohol)).getText() + ";";
		// Sorted by percent from high to low, then by name: Gin and Vodka at 40 come before Beer
		// at 5.
		assertEquals("Gin;Vodka;Beer;", shown);
		// Vodka starts at mixing 2. Mix off forces pure on (1), pure off forces mix on (2), and
		// pure on again gives both (0).
		int[] clicks = { R.id.ms_mix_mix, R.id.ms_mix_pure, R.id.ms_mix_pure };
		String[] after = { "Vodka 40 1;", "Vodka 40 2;", "Vodka 40 0;" };
		for (int i = 0; i < clicks.length; i++) {
			row(m, 1).findViewById(clicks[i]).performClick();
			idle();
			assertTrue(table().contains(after[i]));
		}
		View r = row(m, 1);
		assertTrue(((ToggleButton) r.findViewById(R.id.ms_mix_pure)).isChecked() && ((ToggleButton) r.findViewById(R.id.ms_mix_mix)).isChecked());
		assertEquals("40 %", ((TextView) r.findViewById(R.id.ms_percent_of_alcohol)).getText().toString());
		c.pause().stop().destroy();
	}

	@Test
	public void openEditDialogSurvivesRecreation() {
		GameDao db = new GameDao(ctx);
		db.insertAvailableAlcohol("Gin", 2, 40F);
		db.close();
		ActivityController<ManageScreen> c = open();
		context(c.get(), 0, R.id.ms_ctx_edit);
		// Typed but not saved before the activity is destroyed.
		fill("Sloe Gin", "26");
		c.pause().stop().destroy();
		c = open();
		// The new activity reopens the edit dialog with the typed text, a title from the stored
		// name and toggles set from mixing 2.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("Edit Gin", shadowOf(d).getTitle().toString());
		assertEquals("Sloe Gin", ((TextView) d.findViewById(R.id.ms_add_dialog_name)).getText().toString());
		assertFalse(toggle(d, R.id.ms_add_dialog_pure).isChecked());
		assertTrue(toggle(d, R.id.ms_add_dialog_mix).isChecked());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Sloe Gin 26 2;", table());
		c.pause().stop().destroy();
	}

	@Test
	public void deleteAllAsksFirstAndSettingsOpenFromTheMenu() {
		ActivityController<ManageScreen> c = open();
		ManageScreen m = c.get();
		m.findViewById(R.id.ms_btn_delete_all).performClick();
		// With an empty table, delete-all shows no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		GameDao db = new GameDao(ctx);
		db.insertAvailableAlcohol("Gin", 0, 40F);
		db.insertAvailableAlcohol("Wine", 1, 12F);
		db.close();
		m.findViewById(R.id.ms_btn_delete_all).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Neutral cancels and keeps both rows.
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertEquals("Gin 40 0;Wine 12 1;", table());
		m.findViewById(R.id.ms_btn_delete_all).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("", table());
		shadowOf(m).clickMenuItem(R.id.opt_ms_settings);
		assertEquals(SettingsMenu.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		c.pause().stop().destroy();
	}
}
