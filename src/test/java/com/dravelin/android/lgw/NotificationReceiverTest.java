/*
 * Checks the path from a finished drink in GameScreen to a posted "sober again" notice and on to
 * the player's page, plus the cases where NotificationReceiver posts nothing. setUp stores one
 * game and two players and keeps their ids in fields. The first test schedules real alarms through
 * GameScreen and fires them by hand; the second broadcasts to the receiver directly through send.
 * Both read posted notices from the shadow NotificationManager, which starts empty in each test.
 */
package com.dravelin.android.lgw;

import static com.dravelin.android.lgw.StartScreenTest.await;
import static com.dravelin.android.lgw.StartScreenTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import com.dravelin.android.lgw.activity.GameScreen;
import com.dravelin.android.lgw.activity.PlayerScreenPager;
import com.dravelin.android.lgw.adapter.PlayerPagerAdapter;
import com.dravelin.android.lgw.db.GameDao;
import com.dravelin.android.lgw.db.PlayerDao;
import com.dravelin.android.lgw.util.NotificationReceiver;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The "sober again" alarm from GameScreen through the receiver to the player's page, and the receiver's guards. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * Ids returned by the DAOs; the notification id under test is built from the game and player
	 * ids, so both are kept.
	 */
	private long game, player, bob;

	@Before
	public void setUp() {
		GameDao g = new GameDao(ctx);
		game = g.createPrevGame();
		g.close();
		PlayerDao d = new PlayerDao(ctx);
		player = d.insertPlayer("Ann", 60, 1, 13);
		bob = d.insertPlayer("Bob", 0, 0, 2); // fewer grams than Ann: the second page
		d.close();
	}

	/**
	 * Broadcasts the receiver's extras for any game and player id, lets the main looper run 100 ms
	 * so the receiver finishes, and returns how many notices exist in total. Name and pic are
	 * fixed to Ann's, so only the ids vary between calls.
	 */
	private int send(long gameId, long playerId) {
		ctx.sendBroadcast(new Intent(ctx, NotificationReceiver.class).putExtra("gamerId", playerId)
				.putExtra("gameId", gameId).putExtra("name", "Ann").putExtra("pic", 13));
		idle(100);
		return shadowOf(nm).size();
	}

	@Test
	public void alarmsScheduledAfterADrinkPostEachPlayersNoticeThatOpensThePlayersPage() throws Exception {
		// Ann drank a minute ago; Bob's task as GameScreen keeps it: 4 cl of 40 % Vodka.
		PlayerDao d = new PlayerDao(ctx);
		d.insertHistoryAt(player, -1, "Vodka", 40, 40, System.currentTimeMillis() - 60000);
		d.close();
		ctx.getSharedPreferences("GameScreenPrefs", 0).edit().putInt("topView", 3).putInt("currTaskId", 0)
				.putInt("currAlcId", 1).putFloat("currAlcPercent", 40).putInt("currAlcAmount", 40)
				.putInt("currGamerId", (int) bob).commit();
		Robolectric.buildActivity(GameScreen.class).setup().get().findViewById(R.id.gs_task_done).performClick();
		ShadowAlarmManager am = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
		// The alarms are set only after a worker thread reports back to the main looper, so the
		// test polls until both players' alarms are scheduled.
		await(() -> am.getScheduledAlarms().size() == 2);
		// Sending each PendingIntent delivers its broadcast at once, without advancing the clock
		// to the sober time.
		for (ShadowAlarmManager.ScheduledAlarm alarm : am.getScheduledAlarms()) alarm.operation.send();
		idle(100);
		// The test expects each notice under the id player + 1000 × game, so for game 1 and player
		// 2 the id is 1002.
		assertEquals("Ann is sober again", shadowOf(nm).getNotification((int) (player + 1000 * game)).tickerText.toString());
		Notification n = shadowOf(nm).getNotification((int) (bob + 1000 * game));
		assertEquals("Bob is sober again", n.tickerText.toString());
		assertNotEquals(0, n.flags & Notification.FLAG_AUTO_CANCEL);
		// Building the pager from the content intent's saved Intent acts as a tap on the notice.
		PlayerScreenPager p = Robolectric.buildActivity(PlayerScreenPager.class, shadowOf(n.contentIntent).getSavedIntent())
				.setup().get();
		ViewPager pager = p.findViewById(R.id.pager_screen_pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(bob, ((PlayerPagerAdapter) pager.getAdapter()).playerIds[1]);
	}

	@Test
	public void staysSilentWhenOffOrGameOrPlayerGone() {
		// The first two sends use ids that match no stored game or player; the third uses valid
		// ids with the notify setting switched off.
		assertEquals(0, send(game + 1, player));
		assertEquals(0, send(game, bob + 1));
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("notify", false).commit();
		assertEquals(0, send(game, player));
	}
}
