/*
 * Spinner selection handler that turns the chosen entry into the add-drink screen's whoIds list,
 * using two pseudo ids for the some-players and all-players entries and the real player id
 * otherwise.
 */
package com.dravelin.android.lgw.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import java.util.ArrayList;

/**
 * Applies the player spinner choice to screen.whoIds.
 */
class PlayerSelectListener implements OnItemSelectedListener {
	/**
	 * Full player list, passed whole to onPlayersPicked when the all-players entry is chosen.
	 */
	private final ArrayList playerList;
	final AddDrinkScreen screen;

	PlayerSelectListener(AddDrinkScreen addDrinkScreen, ArrayList playerList_) {
		this.screen = addDrinkScreen;
		playerList = playerList_;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// "Some Players" opens the player picker and "All Players" takes playerList; any other id
		// is a single player. Another entry ends the restored choice.
		if (id != screen.somePlayersId) screen.whoRestored = false;
		if (id == screen.somePlayersId) {
			// No picker when the chosen players were just restored.
			if (!screen.whoRestored) {
				// Cleared before the picker opens so that the picked players replace the earlier
				// choice instead of adding to it.
				screen.whoIds.clear();
				screen.showAllWhoNames();
			}
		} 
		else if (id == screen.allPlayersId) {
			// Cleared first so that no ids from an earlier choice remain next to whatever
			// onPlayersPicked records.
			screen.whoIds.clear();
			screen.onPlayersPicked(playerList);
		}
		else {
			screen.whoIds.clear();
			screen.hideWhoText();
			// Added after hideWhoText.
			screen.whoIds.add(Long.valueOf(id));
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// do nothing
	}
}
