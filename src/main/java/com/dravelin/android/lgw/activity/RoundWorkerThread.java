package com.dravelin.android.lgw.activity;

import android.database.Cursor;
import android.os.Handler;

import com.dravelin.android.lgw.R;

/**
 * Applies the current task's result for the winner and other players off the UI thread. On
 * completion it posts an empty message so the handler finishes the round.
 */
class RoundWorkerThread extends Thread {
	final GameScreen screen;
	private final Handler handler;

	RoundWorkerThread(GameScreen screen, Handler h) {
		super();
		this.screen = screen;
		this.handler = h;
	}

	@Override
	public void run() {
		if (screen.currTask.isTask) {
			switch (screen.currTask.taskType) {
			// Drink as winner
			case 0 :
				// With isTwice the twice badge (0) is reset and the amount doubles before
				// recordDrinkIntake; for example, 3 becomes 6. The doubled amount stays on the task.
				if (screen.isTwice) {
					screen.currTask.resetBadge(0);
					screen.currTask.glassSize *= 2;
					screen.currTask.recordDrinkIntake(screen.currentId);
				} else {
					screen.currTask.recordIntake(screen.currentId);
				}
				screen.recordConsumption();
				break;
			// Type 1 makes the selected player drink first and then the winner. The winner still
			// drinks when the selector has no players and only the toast is shown.
			case 1 :
				// Selected player drinks, then the winner
				if (screen.taskSpinner.getChildCount() != 0) {
					screen.currTask.recordIntake(screen.taskSpinner.getSelectedItemId());
					screen.recordConsumption();
				} else {
					// A toast needs the UI thread.
					screen.runOnUiThread(new Runnable() {
						public void run() {
							screen.helper.showToast(screen.getApplicationContext(),
									screen.getString(R.string.gs_toast_too_less_player));
						}
					});
				}
				screen.currTask.recordIntake(screen.currentId);
				screen.recordConsumption();
				break;
			case 2 :
				if (screen.taskSpinner.getChildCount() != 0) {
					screen.currTask.recordIntake(screen.taskSpinner.getSelectedItemId());
					screen.recordConsumption();
				} else {
					// A toast needs the UI thread.
					screen.runOnUiThread(new Runnable() {
						public void run() {
							screen.helper.showToast(screen.getApplicationContext(),
									screen.getString(R.string.gs_toast_too_less_player));
						}
					});
				}
				break;
			case 3 :
				// Types 3 to 5 make every player in the cursor drink, calling recordConsumption once
				// per player. An empty cursor means nobody drinks. Ids are read as int and widened
				// to long.
				Cursor activeCursor = screen.gamerDb.queryActivePlayers();
				for (activeCursor.moveToFirst(); !activeCursor.isAfterLast(); activeCursor
						.moveToNext()) {
					screen.currTask.recordIntake(
							activeCursor.getInt(activeCursor
									.getColumnIndex("_id")));
					screen.recordConsumption();
				}
				activeCursor.close();
				break;

			case 4 :
				Cursor maleCursor = screen.gamerDb.queryActivePlayersByGender(0);
				for (maleCursor.moveToFirst(); !maleCursor.isAfterLast();maleCursor
						.moveToNext()) {
					screen.currTask.recordIntake(
							maleCursor.getInt(maleCursor.
									getColumnIndex("_id")));
					screen.recordConsumption();
				}
				maleCursor.close();
				break;
			case 5 :
				Cursor femaleCursor = screen.gamerDb.queryActivePlayersByGender(1);
				for (femaleCursor.moveToFirst(); !femaleCursor.isAfterLast(); femaleCursor
						.moveToNext()) {
					screen.currTask.recordIntake(
							femaleCursor.getInt(femaleCursor
									.getColumnIndex("_id")));
					screen.recordConsumption();
				}
				femaleCursor.close();
				break;
			}
		} else {
			// Not in the drink stage, the winner is awarded instead.
			screen.currTask.updateStatus(screen.currentId);
			if (screen.currTask.taskType == 2) {
				// If a strip is already active, it is deactivated before stripping is set again
				// for the new one.
				if (screen.stripping) {
					screen.stopStripping();
				}
				screen.stripping = true;
				screen.tracker.trackEvent("round", "get_strip", "", 0);
			}

			if (screen.currTask.taskType == 0) {
				screen.tracker.trackEvent("round", "get_twice", "", 0);
			} else if (screen.currTask.taskType == 1) {
				screen.tracker.trackEvent("round", "get_free", "", 0);
			}
		}

		// Sent after either branch, so the handler always runs after the database work above.
		handler.sendEmptyMessage(0);
	}
}
