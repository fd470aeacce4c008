/*
 * Handles a tap on an entered player in the list by loading that player's row by id and setting
 * its "pic" column as choosenImg's tag. It then checks the gender radio and rebuilds the picture
 * chooser.
 */
package com.dravelin.android.lgw.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class PlayerListItemClickListener implements OnItemClickListener {
	private final View anchorView;
	final GameScreen screen;
	
	PlayerListItemClickListener(GameScreen gameScreen, View anchorView_) {
		this.screen = gameScreen;
		anchorView = anchorView_;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The adapter's row id is used as the entered-player id.
		Cursor playerRow = screen.gameDb.queryEnteredPlayerById(id);
		screen.choosenImg.setTag(playerRow.getInt(playerRow
				.getColumnIndex("pic")));
		int playerGender = playerRow.getInt(playerRow
				.getColumnIndex("male"));
		// 0 selects male, 1 female; any other value leaves the radios as they are.
		switch (playerGender) {
		case 0:
			screen.maleButton.setChecked(true);
			screen.setupPicChooser(true, anchorView);
			break;
		case 1:
			screen.femaleButton.setChecked(true);
			screen.setupPicChooser(false, anchorView);
			break;
		}
		// The cursor is closed once both columns are read.
		playerRow.close();
		// The soft keyboard is hidden from nameInput's window after the pick.
		InputMethodManager imm = (InputMethodManager) screen
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(screen.nameInput.getWindowToken(), 0);
	}
}
