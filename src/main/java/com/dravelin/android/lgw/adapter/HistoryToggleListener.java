package com.dravelin.android.lgw.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

/**
 * Opens or closes the drink history of the player at this position, based on the adapter's
 * per-position open flag.
 */
class HistoryToggleListener implements View.OnClickListener {
	private final int position;

	private final LinearLayout rowLayout;

	private final Button toggleButton;

	private final RelativeLayout detailLayout;

	private final ScrollView scrollView;

	final PlayerPagerAdapter owner;

	HistoryToggleListener(final PlayerPagerAdapter owner, final int position, final LinearLayout ll, final Button b, final RelativeLayout rv,
			final ScrollView sv) {
		this.owner = owner;
		this.position = position;
		rowLayout = ll;
		toggleButton = b;
		detailLayout = rv;
		scrollView = sv;
	}

	@Override
	public void onClick(final View v) {
		if (owner.historyOpen[position]) {
			owner.hideHistory(position, rowLayout, toggleButton, detailLayout);
		} else {
			// Stores the graph height only on the first open; later opens keep that first value
			// even if the graph has since resized.
			owner.historyHeight = owner.historyHeight == 0 ? owner.graph.getHeight() : owner.historyHeight;
			owner.showHistory(position, rowLayout, toggleButton, scrollView, detailLayout, owner.graph.getHeight());
		}
	}
}
