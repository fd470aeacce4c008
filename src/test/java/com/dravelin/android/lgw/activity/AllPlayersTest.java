package com.dravelin.android.lgw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.dravelin.android.lgw.R;
import com.dravelin.android.lgw.db.PlayerDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Eight players of the current game: pages of seven, one curve and row each, and the full graph. */
@RunWith(RobolectricTestRunner.class)
public class AllPlayersTest {

	@Test
	public void pagesOfSevenHighlightACurveAndOpenTheFullGraph() {
		PlayerDao dao = new PlayerDao(RuntimeEnvironment.getApplication());
		for (int i = 1; i <= 8; i++) {
			long id = dao.insertPlayer("P" + i, 20, 0, i);
			dao.insertHistoryAt(id, -1, "Beer", 5, 500, System.currentTimeMillis() - i * 600000L);
		}
		dao.close();
		// as GameScreen's "Show all players" opens it
		ActivityController<AllPlayerScreenPager> pagerScreen = Robolectric.buildActivity(AllPlayerScreenPager.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		AllPlayerScreenPager screen = pagerScreen.get();
		ViewPager pager = screen.findViewById(R.id.pager_screen_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("Player 8 - 8|Player 1 - 7|", PlayerScreenPagerTest.strip(screen));

		ViewGroup first = (ViewGroup) pager.findViewWithTag(2).getParent();
		assertEquals(7, first.getChildCount());
		first.getChildAt(2).performClick();
		((ViewGroup) first.getParent()).findViewById(R.id.aps_graph).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(2, next.getIntExtra("highlightStrokePos", -1));
		assertEquals(8, next.getIntExtra("count", -1));
		pagerScreen.pause().stop().destroy();

		ActivityController<AllGraphScreen> graphScreen = Robolectric.buildActivity(AllGraphScreen.class, next).setup();
		AllGraphScreen graph = graphScreen.get();
		assertEquals(2, graph.graphView.getHighlightIndex());
		ViewGroup rows = graph.findViewById(R.id.graph_screen_hsv_ll);
		rows.getChildAt(4).performClick();
		assertEquals(4, graph.graphView.getHighlightIndex());
		graphScreen.pause().resume();
		assertEquals(7, rows.getChildCount());
		assertEquals(1, ((ViewGroup) graph.findViewById(R.id.graph_screen_graph)).getChildCount());
		graphScreen.pause().stop().destroy();
	}
}
