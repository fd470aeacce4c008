/*
 * Toggles stripping on the game screen from an image button and swaps the button's icon to match.
 */
package com.dravelin.android.lgw.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.dravelin.android.lgw.R;

class ActiveToggleClickListener implements OnClickListener {
	final GameScreen screen;
	private final ImageButton button;

	ActiveToggleClickListener(GameScreen screen, ImageButton b) {
		this.screen = screen;
		this.button = b;
	}

	@Override
	public void onClick(View v) {
		// The branch reads the screen's current stripping flag and does not change it itself, so
		// any change to the flag is left to stopStripping and startStripping.
		if (screen.stripping) {
			button.setImageDrawable(screen.getResources().getDrawable(
					R.drawable.bgd_active));
			screen.stopStripping();
		} else {
			button.setImageDrawable(screen.getResources().getDrawable(
					R.drawable.bgd_deactive));
			screen.startStripping();
		}
	}
}
