package com.dravelin.android.lgw;

import static com.dravelin.android.lgw.StartScreenTest.await;
import static com.dravelin.android.lgw.StartScreenTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import com.dravelin.android.lgw.activity.PrevGameScreen;
import com.dravelin.android.lgw.db.GameDao;
import com.dravelin.android.lgw.db.PlayerDao;
import com.google.android.apps.analytics.k;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Ads and tracking, and sharing a saved game as text and on Facebook (through the stand-ins). */
@RunWith(RobolectricTestRunner.class)
public class AdsShareTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final List<String> events = k.a().events;
	private PrevGameScreen screen;

	@Before
	public void setUp() {
		long t = 1300000000000L;
		GameDao g = new GameDao(ctx);
		long id = g.createPrevGame();
		g.savePrevGame("Party", t, 1, 60, t);
		g.close();
		PlayerDao d = new PlayerDao(ctx, id);
		d.insertHistoryAt(d.insertPlayer("Ann", 60, 1, 13), -1, "Beer", 5, 500, t);
		d.close();
		events.clear();
		screen = Robolectric.buildActivity(PrevGameScreen.class, new Intent(ctx, PrevGameScreen.class).putExtra("id", id))
				.setup().get();
		idle(1000);
	}

	@Test
	public void mobFoxHasNoAdSoAdMobShowsAndIsTracked() {
		assertEquals(View.GONE, screen.findViewById(R.id.foxview).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.adview).getVisibility());
		assertTrue(events.contains("ad_impression/activity.PrevGameScreen/admob/0"));
		assertTrue(k.a().pageViews.contains("/activity.PrevGameScreen"));
	}

	@Test
	public void sharesTheGameAsTextAndOnFacebook() throws Exception {
		shadowOf(screen).clickMenuItem(R.id.opt_pgs_share_game);
		Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertEquals(ctx.getString(R.string.sh_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith(ctx.getString(R.string.sh_all_caption)) && text.contains("Ann: ")
				&& text.endsWith(ctx.getString(R.string.sh_via)));

		SharedPreferences fb = ctx.getSharedPreferences("FacebookPrefs", 0);
		screen.shareAllOnFacebook(null);
		await(() -> fb.contains("lastCheck"));
		assertNotNull(fb.getString("access_token", null));
		assertTrue(fb.getLong("access_expires", 0) > System.currentTimeMillis());
		screen.shareAllOnFacebook(null);
		idle(100);
		assertEquals(ctx.getString(R.string.sh_toast_succ_posted), ShadowToast.getTextOfLatestToast());
		assertTrue(events.contains("fb_share/activity.PrevGameScreen/All/0"));
	}
}
