/*
 * Keeps a player's checkbox and free mark in the same row from both being on. Checking the box
 * plays the chicken sound if sound is enabled and clears the free mark.
 */
package com.dravelin.android.lgw.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;

import com.dravelin.android.lgw.R;

class FreePlayerCheckListener implements OnCheckedChangeListener {
	final GameScreen screen;

	FreePlayerCheckListener(GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
		// Unchecking the box does nothing here.
		if (isChecked) {
			if (screen.soundEnabled) {
				screen.chickenSound.play(screen.chickenId, 1.0f, 1.0f, 1, 0, 1.0f);
			}
			// Mutually exclude free mark with the CB
			View row = (View) checkBox.getParent();
			// The free mark is found in the checkbox's parent row. Its Boolean tag records whether
			// it is set, and a null tag counts as unset.
			ImageView freeMark = (ImageView) row
					.findViewById(R.id.gs_task_options_player_free);

			if (freeMark.getTag() != null && (boolean) (Boolean) freeMark.getTag()) {
				freeMark.setImageDrawable(screen.getResources().getDrawable(
						R.drawable.bgd_free_grey));
				freeMark.setTag(false);
			}
		}
	}
}
