package com.dravelin.android.lgw;

import static com.dravelin.android.lgw.StartScreenTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import com.dravelin.android.lgw.activity.PlayerScreenPager;
import com.dravelin.android.lgw.db.GameDao;
import com.dravelin.android.lgw.db.PlayerDao;
import com.dravelin.android.lgw.util.NotificationReceiver;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "sober again" alarm as it reaches the receiver, and the receiver's guards. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
	private long game, player;

	@Before
	public void setUp() {
		GameDao g = new GameDao(ctx);
		game = g.createPrevGame();
		g.close();
		PlayerDao d = new PlayerDao(ctx);
		player = d.insertPlayer("Ann", 60, 1, 13);
		d.close();
	}

	private int send(long gameId, long playerId) {
		ctx.sendBroadcast(new Intent(ctx, NotificationReceiver.class).putExtra("gamerId", playerId)
				.putExtra("gameId", gameId).putExtra("name", "Ann").putExtra("pic", 13));
		idle(100);
		return shadowOf(nm).size();
	}

	@Test
	public void postsSoberNotificationThatOpensThePlayer() {
		assertEquals(1, send(game, player));
		Notification n = shadowOf(nm).getNotification((int) (player + 1000 * game));
		assertEquals("Ann is sober again", n.tickerText.toString());
		assertNotEquals(0, n.flags & Notification.FLAG_AUTO_CANCEL);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(PlayerScreenPager.class.getName(), open.getComponent().getClassName());
		assertEquals(player, open.getLongExtra("gamerId", -1));
		assertEquals(game, open.getLongExtra("gameId", -1));
	}

	@Test
	public void staysSilentWhenOffOrGameOrPlayerGone() {
		assertEquals(0, send(game + 1, player));
		assertEquals(0, send(game, player + 1));
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("notify", false).commit();
		assertEquals(0, send(game, player));
	}
}
