package com.dravelin.android.lgw.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import java.util.ArrayList;

/**
 * Applies the drink filter choice to screen.whoIds.
 */
class DrinkFilterSelectListener implements OnItemSelectedListener {
	private final ArrayList drinkList;
	final AddDrinkScreen screen;

	DrinkFilterSelectListener(AddDrinkScreen addDrinkScreen, ArrayList drinkList_) {
		this.screen = addDrinkScreen;
		drinkList = drinkList_;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// Two reserved ids select all drinks or drinkList; any other id is a single drink. Another
		// entry ends the restored choice.
		if (id != 2147483645L) screen.whoRestored = false;
		if (id == 2147483645L) {
			// No reload when all drinks are already shown.
			if (!screen.whoRestored) {
				screen.whoIds.clear();
				screen.showAllWhoNames();
			}
		} 
		else if (id == 2147483646L) {
			screen.whoIds.clear();
			screen.onPlayersPicked(drinkList);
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
