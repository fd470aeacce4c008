/*
 * Click handler that opens or closes the drink history of one pager page, keyed by position in the
 * owning adapter's historyOpen flags. Closing calls hideHistory with the held views. Opening calls
 * showHistory with the scroll view and the graph's current height.
 */
package com.dravelin.android.lgw.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

class HistoryToggleListener implements View.OnClickListener {
	private final int position;

	private final LinearLayout drinksLayout;

	private final Button toggleButton;

	private final RelativeLayout graphLayout;

	private final ScrollView scrollView;

	final PlayerPagerAdapter owner;

	HistoryToggleListener(final PlayerPagerAdapter owner, final int position, final LinearLayout drinks, final Button showDrinks, final RelativeLayout graphLayout,
			final ScrollView scrollView) {
		this.owner = owner;
		this.position = position;
		drinksLayout = drinks;
		toggleButton = showDrinks;
		this.graphLayout = graphLayout;
		this.scrollView = scrollView;
	}

	@Override
	public void onClick(final View v) {
		if (owner.historyOpen[position]) {
			owner.hideHistory(position, drinksLayout, toggleButton, graphLayout);
		} else {
			// historyHeight takes the graph's height only when it is still 0, so the first open
			// fixes it and later opens keep that value.
			owner.historyHeight = owner.historyHeight == 0 ? owner.graph.getHeight() : owner.historyHeight;
			owner.showHistory(position, drinksLayout, toggleButton, scrollView, graphLayout, owner.graph.getHeight());
		}
	}
}
