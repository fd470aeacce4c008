/*
 * Click handler that opens AllGraphScreen for one page of the all-players view. It passes the page
 * position and the adapter's player count. It also passes the timeline's start time, latest expiry
 * and overall peak, plus the index currently highlighted on that page's graph. prevId is added
 * only for a previous game, and AllGraphScreen then opens that game's data.
 */
package com.dravelin.android.lgw.adapter;

import android.content.Intent;
import android.view.View;

import com.dravelin.android.lgw.activity.AllGraphScreen;
import com.dravelin.android.lgw.util.AlcoholTimeline;

class OpenAllGraphListener implements View.OnClickListener {
	private final int position;

	private final AlcoholTimeline graphStats;

	final AllPlayersPagerAdapter owner;

	OpenAllGraphListener(final AllPlayersPagerAdapter owner, final int position, final AlcoholTimeline timeline) {
		this.owner = owner;
		this.position = position;
		graphStats = timeline;
	}

	@Override
	public void onClick(final View v) {
		final Intent graphIntent = new Intent(owner.context, AllGraphScreen.class);
		// check if prevGame
		if (owner.database.isPrevGame()) {
			graphIntent.putExtra("prevId", owner.gameId);
		}
		graphIntent.putExtra("position", position);
		graphIntent.putExtra("count", owner.playerCount);
		graphIntent.putExtra("firstTime", graphStats.startTime);
		graphIntent.putExtra("stopTime", graphStats.maxExpiry);
		graphIntent.putExtra("maxContent", graphStats.globalPeak);
		graphIntent.putExtra("highlightStrokePos", owner.graphs[position].getHighlightIndex());
		owner.context.startActivity(graphIntent);
	}
}
