package com.dravelin.android.lgw.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import java.util.ArrayList;

/**
 * Applies the drink filter choice to screen.selectedDrinks.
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
		// Two reserved ids select all drinks or drinkList; any other id is a single drink.
		if (id == 2147483645L) {
			// No reload when all drinks are already shown.
			if (!screen.allDrinksShown) {
				screen.selectedDrinks.clear();
				screen.showAllDrinks();
			}
		} 
		else if (id == 2147483646L) {
			screen.selectedDrinks.clear();
			screen.showDrinks(drinkList);
		}
		else {
			screen.selectedDrinks.clear();
			screen.showSingleDrink();
			// Added after showSingleDrink.
			screen.selectedDrinks.add(Long.valueOf(id));
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// do nothing
	}
}
