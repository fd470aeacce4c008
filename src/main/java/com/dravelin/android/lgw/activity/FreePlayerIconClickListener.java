/*
 * Toggles a row's free mark when it is tapped, and the view's Boolean tag holds that state.
 * Turning the mark on unchecks the checkbox in the same row.
 */
package com.dravelin.android.lgw.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.dravelin.android.lgw.R;

class FreePlayerIconClickListener implements OnClickListener {
	final GameScreen screen;

	FreePlayerIconClickListener(GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		// A null tag counts as off, so the first tap turns the mark on.
		if (v.getTag() != null && (boolean) (Boolean) v.getTag()) {
			((ImageView) v).setImageDrawable(screen.getResources().getDrawable(
					R.drawable.bgd_free_grey));
			v.setTag(false);
		} else {
			((ImageView) v).setImageDrawable(screen.getResources()
					.getDrawable(R.drawable.bgd_free));
			v.setTag(true);
			View c = (View) v.getParent();
			// The checkbox is looked up in the icon's parent row.
			CheckBox cb = (CheckBox) c.findViewById(R.id.gs_task_options_player_cb);
			cb.setChecked(false);
		}
	}
}
