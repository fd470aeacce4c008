/*
 * Background thread that walks the rows of a player-options container and applies each row's
 * choice to screen.currTask for the player id held in the row's Integer tag. It then sends message
 * 0 to the handler, so follow-up work runs on the handler's thread.
 */
package com.dravelin.android.lgw.activity;

import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravelin.android.lgw.R;

class PlayerOptionsApplyThread extends Thread {
	private final LinearLayout container;
	private final Handler handler;
	final GameScreen screen;

	PlayerOptionsApplyThread(GameScreen gameScreen, LinearLayout container_,
			Handler handler_) {
		this.screen = gameScreen;
		container = container_;
		handler = handler_;
	}

	@Override
	public void run() {
		CheckBox cb = null;
		View currentView = null;
		ImageView free = null;
		for (int i = 0, max = container.getChildCount(); i < max; i++) {
			currentView = container.getChildAt(i);
			cb = (CheckBox) currentView
					.findViewById(R.id.gs_task_options_player_cb);
			free = (ImageView) currentView
					.findViewById(R.id.gs_task_options_player_free);
			// A checked box takes precedence: the row only resets the player's status, even if its
			// free image is tagged true.
			if (cb.isChecked()) {
				screen.currTask.resetStatus(((Integer) currentView.getTag()).intValue());
				screen.tracker.trackEvent("round", "use_loose", "",
						0);
			} else if (free.getTag() != null && (Boolean) free.getTag()) {
				// Reached only when the free image's tag is Boolean true; the null check keeps an
				// untagged image out of the unboxing.
				screen.currTask.hasBadge(((Integer) currentView.getTag()).intValue(), 1);
				screen.currTask.resetBadge(1);
				screen.currTask.completeTask(((Integer) currentView.getTag()).intValue());
				screen.tracker.trackEvent("round", "use_free", "",
						0);
			} else {
				// Rows with neither choice record an intake and call recordConsumption once each.
				screen.currTask.recordIntake(((Integer) currentView.getTag()).intValue());
				screen.recordConsumption();
			}
		}
		handler.sendEmptyMessage(0);
	}
}
