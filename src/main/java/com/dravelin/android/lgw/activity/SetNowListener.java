package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class SetNowListener implements OnClickListener {
	final AddDrinkScreen screen;

	SetNowListener(AddDrinkScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Just set drink time to now without chosen
		screen.whenValue.setText("Now");
		// Only the label and the flag change. chosenDate keeps its last value.
		screen.timeChosen = false;
	}
}
