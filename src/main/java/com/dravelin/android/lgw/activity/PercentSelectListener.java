/*
 * When an entered alcohol is picked from the list, fills the percent field from its database row
 * and then hides the soft keyboard.
 */
package com.dravelin.android.lgw.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class PercentSelectListener implements OnItemClickListener {
	final AddDrinkScreen screen;

	PercentSelectListener(AddDrinkScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// When choosing percent, change bac and hide the keyboard
		Cursor targetCursor = screen.alcoholDb.queryEnteredAlcoholById(id);

		// The row is looked up by the adapter's item id, and the text of its percent column is
		// copied into the field. The cursor is closed once it has been read.
		screen.alcPercentEdit.setText(targetCursor.getString(
				targetCursor.getColumnIndex("percent")));
		targetCursor.close();

		// Hide soft keyboard
		((InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(screen.alcNameEdit.getWindowToken(), 0);
	}
}
