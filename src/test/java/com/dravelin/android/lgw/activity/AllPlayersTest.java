/*
 * Follows the all-players view of eight players from GameScreen's footer into AllPlayerScreenPager
 * and on to AllGraphScreen. Each player has one beer at a different time, so current values and
 * sober times differ from row to row. The pager holds two pages, the first with seven rows tinted
 * in DrinkHelper's default colors. A tapped row's position travels as highlightStrokePos to the
 * graph screen, where rows change the highlight and a double tap zooms in.
 */
package com.dravelin.android.lgw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dravelin.android.lgw.R;
import com.dravelin.android.lgw.db.PlayerDao;
import com.dravelin.android.lgw.util.DrinkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** Eight players of the current game, opened from GameScreen's footer: pages of seven, one curve and row each, the full graph. */
@RunWith(RobolectricTestRunner.class)
public class AllPlayersTest {

	@Test
	public void pagesOfSevenHighlightACurveAndOpenTheFullGraph() {
		PlayerDao dao = new PlayerDao(RuntimeEnvironment.getApplication());
		// P1 drank an hour ago, P2 two hours ago, ...
		for (int i = 1; i <= 8; i++) {
			long id = dao.insertPlayer("P" + i, 20, 0, i);
			dao.insertHistoryAt(id, -1, "Beer", 5, 500, System.currentTimeMillis() - i * 3600000L);
		}
		dao.close();
		ActivityController<GameScreen> game = Robolectric.buildActivity(GameScreen.class).setup();
		ListView list = game.get().getListView();
		ArrayList<View> found = new ArrayList<View>();
		// The footer view is built from the adapter's last position and then searched for its
		// label.
		list.getAdapter().getView(list.getCount() - 1, null, list).findViewsWithText(found, "Show all players", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		Intent all = shadowOf(game.get()).getNextStartedActivity();
		game.pause().stop().destroy();
		ActivityController<AllPlayerScreenPager> pagerScreen = Robolectric.buildActivity(AllPlayerScreenPager.class, all).setup();
		PlayerScreenPagerTest.idle();
		AllPlayerScreenPager screen = pagerScreen.get();
		ViewPager pager = screen.findViewById(R.id.pager_screen_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("Player 8 - 8|Player 1 - 7|", PlayerScreenPagerTest.strip(screen));

		// The test takes the parent of the view tagged 2 as the container of the first page's
		// rows.
		ViewGroup first = (ViewGroup) pager.findViewWithTag(2).getParent();
		assertEquals(7, first.getChildCount());
		int[] colors = new DrinkHelper().getDefaultColors();
		for (int i = 0; i < 7; i++)
			assertEquals(colors[i], ((ColorDrawable) first.getChildAt(i).findViewById(R.id.aps_player_color_of_gamer).getBackground()).getColor());
		// Row 0 shows 0.20 ‰ and a sober time starting with 1:20:, while row 2 is already sober.
		assertEquals("0.20 \u2030 ", PlayerScreenPagerTest.text(first.getChildAt(0), R.id.aps_player_cur_value));
		assertTrue(PlayerScreenPagerTest.text(first.getChildAt(0), R.id.aps_player_sober_value).startsWith("1:20:"));
		assertEquals("now ", PlayerScreenPagerTest.text(first.getChildAt(2), R.id.aps_player_sober_value));
		first.getChildAt(2).performClick();
		((ViewGroup) first.getParent()).findViewById(R.id.aps_graph).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		// The tapped row's position 2 and the player count 8 are passed to the graph screen.
		assertEquals(2, next.getIntExtra("highlightStrokePos", -1));
		assertEquals(8, next.getIntExtra("count", -1));
		pagerScreen.pause().stop().destroy();

		ActivityController<AllGraphScreen> graphScreen = Robolectric.buildActivity(AllGraphScreen.class, next).setup();
		AllGraphScreen graph = graphScreen.get();
		assertEquals(2, graph.graphView.getHighlightIndex());
		ViewGroup rows = graph.findViewById(R.id.graph_screen_hsv_ll);
		rows.getChildAt(4).performClick();
		assertEquals(4, graph.graphView.getHighlightIndex());
		double span = graph.graphView.getViewSpan();
		// A double tap on the graph's first child narrows the visible span, which means it zooms
		// in.
		PlayerScreenPagerTest.doubleTap(graph.graphView.getChildAt(0));
		assertTrue(graph.graphView.getViewSpan() < span);
		// After pause and resume there are still seven rows and one graph view, so resuming adds
		// nothing twice.
		graphScreen.pause().resume();
		assertEquals(7, rows.getChildCount());
		assertEquals(1, ((ViewGroup) graph.findViewById(R.id.graph_screen_graph)).getChildCount());
		graphScreen.pause().stop().destroy();
	}
}
