/*
 * Toggles the alcohol input fields of the add-drink screen based on the row id of the spinner item
 * the user picks.
 */
package com.dravelin.android.lgw.activity;

import android.view.View;
import android.widget.AdapterView;

class AddDrinkSelectionListener implements AdapterView.OnItemSelectedListener {
	final AddDrinkScreen screen;

	AddDrinkSelectionListener(AddDrinkScreen s) {
		screen = s;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// Only this exact id shows the fields; any other id hides them, so every new selection
		// decides visibility again.
		if (id == 2147483646L) // special id: show the alcohol fields
			screen.showAlcoholFields();
		else screen.hideAlcoholFields();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {}
}
