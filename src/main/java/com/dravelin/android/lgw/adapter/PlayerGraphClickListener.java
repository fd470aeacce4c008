/*
 * Click handler that opens GraphScreen for the player at this page position. It sends that
 * player's id, and, when the adapter's database is a previous game, the game id as prevId.
 */
package com.dravelin.android.lgw.adapter;

import android.content.Intent;
import android.view.View;

import com.dravelin.android.lgw.activity.GraphScreen;

class PlayerGraphClickListener implements View.OnClickListener {
	private final int position;

	final PlayerPagerAdapter owner;

	PlayerGraphClickListener(final PlayerPagerAdapter owner, final int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(final View v) {
		final Intent graphIntent = new Intent(owner.context, GraphScreen.class);
		// check if prevGame
		if (owner.database.isPrevGame()) {
			graphIntent.putExtra("prevId", owner.gameId);
		}
		graphIntent.putExtra("id", owner.playerIds[position]);
		owner.context.startActivity(graphIntent);
	}
}
