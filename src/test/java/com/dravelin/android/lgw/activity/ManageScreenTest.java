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
import com.google.android.apps.analytics.k;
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
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** name, percent and mixing of each available_alc row, in the list's order. */
	private String table() {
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
		l.measure(0, 0);
		l.layout(0, 0, 480, 800);
		return l.getChildAt(i);
	}

	/** Long-presses a row and picks a context menu entry. */
	private static void context(ManageScreen m, int i, int item) {
		assertTrue(row(m, i).performLongClick());
		m.onContextItemSelected(new RoboMenu(m).add(0, item, 0, ""));
		idle();
	}

	@Test
	public void alcoholAddedEditedToggledAndDeletedShowsInTable() {
		ActivityController<ManageScreen> c = open();
		ManageScreen m = c.get();
		m.findViewById(R.id.ms_btn_add).performClick();
		AlertDialog d = fill("  rum", "37.5");
		toggle(d, R.id.ms_add_dialog_mix).setChecked(false);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Rum 37.5 1;", table());
		assertEquals(1, m.getListView().getCount());

		context(m, 0, R.id.ms_ctx_edit);
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rum", ((TextView) d.findViewById(R.id.ms_add_dialog_name)).getText().toString());
		assertTrue(toggle(d, R.id.ms_add_dialog_pure).isChecked());
		assertFalse(toggle(d, R.id.ms_add_dialog_mix).isChecked());
		fill("Dark Rum", "40");
		toggle(d, R.id.ms_add_dialog_mix).setChecked(true);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Dark Rum 40 0;", table());

		row(m, 0).findViewById(R.id.ms_mix_pure).performClick();
		idle();
		assertEquals("Dark Rum 40 2;", table());

		context(m, 0, R.id.ms_ctx_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("", table());
		assertEquals(0, m.getListView().getCount());
		c.pause().stop().destroy();
	}
}
