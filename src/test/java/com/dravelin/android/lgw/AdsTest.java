/*
 * Robolectric test that opens GameScreen, ManageScreen and PrevGameScreen with the id of a newly
 * created previous game and lets the main looper run for a second. For each screen it checks that
 * the fox view is gone and the ad view is visible. It also checks that GoogleAnalyticsTracker
 * recorded both the ad impression event and the page view.
 */
package com.dravelin.android.lgw;

import static com.dravelin.android.lgw.StartScreenTest.idle;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import com.dravelin.android.lgw.activity.GameScreen;
import com.dravelin.android.lgw.activity.ManageScreen;
import com.dravelin.android.lgw.activity.PrevGameScreen;
import com.dravelin.android.lgw.db.GameDao;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Ads and page views on the screens that have them (sharing is in PreviousGamesTest). */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	@Test
	public void mobFoxHasNoAdSoAdMobShowsAndIsTracked() {
		Context ctx = RuntimeEnvironment.getApplication();
		long id = new GameDao(ctx).createPrevGame();
		for (Class<? extends Activity> c : Arrays.asList(GameScreen.class, ManageScreen.class, PrevGameScreen.class)) {
			Activity a = Robolectric.buildActivity(c, new Intent(ctx, c).putExtra("id", id)).setup().get();
			idle(1000);
			// Each assertion message carries this name, so a failure shows which screen broke; for
			// GameScreen the expected event is ad_impression/activity.GameScreen/admob/0.
			String name = "activity." + c.getSimpleName();
			assertEquals(name, View.GONE, a.findViewById(R.id.foxview).getVisibility());
			assertEquals(name, View.VISIBLE, a.findViewById(R.id.adview).getVisibility());
			assertTrue(name, GoogleAnalyticsTracker.getInstance().events.contains("ad_impression/" + name + "/admob/0"));
			assertTrue(name, GoogleAnalyticsTracker.getInstance().pageViews.contains("/" + name));
		}
	}
}
