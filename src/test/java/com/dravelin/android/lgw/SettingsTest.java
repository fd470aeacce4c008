/*
 * Drives SettingsMenu by tapping its list rows, then checks stored preferences, window flags on
 * SettingsMenu and GameScreen, dialogs, started intents and the events recorded by the shared
 * GoogleAnalyticsTracker instance. setUp clears that instance's event list, which outlives a
 * single test, and then builds the menu. click finds a preference's row and returns the newest
 * dialog. Events follow the pattern settings/key/value/number, for example settings/strip/on/1
 * after switching strip on.
 */
package com.dravelin.android.lgw;

import static com.dravelin.android.lgw.StartScreenTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SeekBar;
import com.dravelin.android.lgw.activity.GameScreen;
import com.dravelin.android.lgw.activity.SettingsMenu;
import com.dravelin.android.lgw.db.GameDao;
import com.dravelin.android.lgw.db.PlayerDao;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The settings screen: each preference's effect and its tracking. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
	private final List<String> events = GoogleAnalyticsTracker.getInstance().events;
	private SettingsMenu menu;

	@Before
	public void setUp() {
		events.clear();
		menu = Robolectric.buildActivity(SettingsMenu.class).setup().get();
		idle(100);
	}

	/** Taps the preference's row in the settings list. */
	private AlertDialog click(String key) {
		// Compares each adapter item to the Preference object by identity and clicks the matching
		// position; an unknown key clicks nothing. The returned dialog is the latest one shown in
		// the whole test, so it only means something for keys that open a dialog.
		ListView list = menu.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == menu.findPreference(key))
				list.performItemClick(null, i, i);
		idle(100);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void togglesAndListsTakeEffectAndAreTracked() {
		assertTrue(GoogleAnalyticsTracker.getInstance().pageViews.contains("/activity.SettingsMenu"));
		click("fullscreen");
		assertFalse(prefs.getBoolean("fullscreen", true));
		// Switching fullscreen off sets FLAG_FORCE_NOT_FULLSCREEN on the open menu right away, and
		// strip_behav stays disabled until strip is switched on.
		assertNotEquals(0, menu.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		assertFalse(menu.findPreference("strip_behav").isEnabled());
		click("strip");
		assertTrue(menu.findPreference("strip_behav").isEnabled());
		click("sound");
		click("notify");
		// Item 2 of the list dialog is stored as the string "2", and its event carries both the
		// value and the index.
		shadowOf(click("drink_behav")).clickOnItem(2);
		idle(100);
		assertEquals("2", prefs.getString("drink_behav", null));
		assertEquals(Arrays.asList("settings/fullscreen/off/0", "settings/strip/on/1", "settings/sound/off/0",
				"settings/notify/off/0", "settings/drink_behav/2/2"), events);

		// GameScreen reads sound and fullscreen on resume; a shown twice task plays its sound.
		long p = new PlayerDao(ctx).insertPlayer("Ann", 0, 1, 13);
		// This stored state makes GameScreen resume on task 0 for Ann. Sound was switched off
		// above, so the twice sound is not played until sound is switched on again and GameScreen
		// passes through pause and resume.
		ctx.getSharedPreferences("GameScreenPrefs", 0).edit().putInt("topView", 3).putInt("currTaskId", 0)
				.putBoolean("isTask", false).putInt("currGamerId", (int) p).commit();
		ActivityController<GameScreen> c = Robolectric.buildActivity(GameScreen.class).setup();
		assertNotEquals(0, c.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		assertFalse(twicePlayed(c.get()));
		click("sound");
		c.pause().resume();
		assertTrue(twicePlayed(c.get()));
	}

	private static boolean twicePlayed(GameScreen g) {
		// Reads GameScreen's private soundPool field by name, so renaming that field breaks this
		// check.
		return shadowOf((SoundPool) ReflectionHelpers.getField(g, "soundPool")).wasResourcePlayed(R.raw.twice);
	}

	@Test
	public void glassSizeIsStoredFromTheSeekBar() {
		AlertDialog d = click("glas_capacity");
		SeekBar bar = d.findViewById(R.id.seek_bar);
		assertEquals(30, bar.getMax());
		assertEquals(10, bar.getProgress());
		// Progress 25 is stored as 45 and shown as "45 cl", so the stored value is the progress
		// plus 20. By the same rule, the default progress of 10 stands for 30.
		bar.setProgress(25);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals(45, prefs.getInt("glas_capacity", 0));
		assertEquals("45 cl", menu.findPreference("glas_capacity").getSummary().toString());
	}

	@Test
	public void resetEmptiesRememberedNamesAndAlcoholsOnlyWhenConfirmed() {
		GameDao g = new GameDao(ctx);
		g.saveEnteredPlayer("Bob", 1, 0);
		g.saveEnteredAlcohol("Mead", 8, 1);
		// Cancel leaves the one saved name in place. Only the confirmed reset empties the names,
		// after which seven entered alcohols remain.
		click("reset").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(100);
		assertEquals(1, g.queryEnteredPlayers().getCount());
		click("reset").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals(0, g.queryEnteredPlayers().getCount());
		assertEquals(7, g.queryEnteredAlcohol().getCount());
		g.close();
		assertEquals(Arrays.asList("settings/reset/cancel/0", "settings/reset/ok/1"), events);
	}

	@Test
	public void recommendRateAndHelp() {
		click("share");
		// The share row starts a chooser whose wrapped ACTION_SEND carries the sh_link_market
		// text. The rate row opens util_market_link as the intent's data.
		Intent chooser = shadowOf(menu).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(ctx.getString(R.string.sh_link_market), send.getStringExtra(Intent.EXTRA_TEXT));
		click("rate");
		assertEquals(ctx.getString(R.string.util_market_link), shadowOf(menu).getNextStartedActivity().getDataString());
		AlertDialog help = click("help");
		assertEquals(ctx.getString(R.string.ss_title_help), shadowOf(help).getTitle().toString());
		help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals(Arrays.asList("settings/share//0", "settings/rate//0", "settings/help/0/0"), events);
	}
}
