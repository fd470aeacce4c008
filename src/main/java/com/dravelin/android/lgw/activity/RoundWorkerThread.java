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
		if (screen.currentTask.drinkStage) {
			switch (screen.currentTask.type) {
			// Drink as winner
			case 0 :
				// With doubleNext the free state is reset to 0 and the amount doubles before
				// drinkPlayer; for example, 3 becomes 6. The doubled amount stays on the task.
				if (screen.doubleNext) {
					screen.currentTask.setFreeState(0);
					screen.currentTask.amount *= 2;
					screen.currentTask.drinkPlayer(screen.winnerId);
				} else {
					screen.currentTask.drink((long) screen.winnerId);
				}
				screen.onPlayerDrank();
				break;
			// Type 1 makes the selected player drink first and then the winner. The winner still
			// drinks when the selector has no players and only the toast is shown.
			case 1 :
				// Selected player drinks, then the winner
				if (screen.playerSelector.getChildCount() != 0) {
					screen.currentTask.drink(screen.playerSelector.getSelectedItemId());
					screen.onPlayerDrank();
				} else {
					screen.helper.showToast(screen.getApplicationContext(),
							screen.getString(R.string.gs_toast_too_less_player));
				}
				screen.currentTask.drink((long) screen.winnerId);
				screen.onPlayerDrank();
				break;
			case 2 :
				if (screen.playerSelector.getChildCount() != 0) {
					screen.currentTask.drink(screen.playerSelector.getSelectedItemId());
					screen.onPlayerDrank();
				} else {
					screen.helper.showToast(screen.getApplicationContext(),
							screen.getString(R.string.gs_toast_too_less_player));
				}
				break;
			case 3 :
				// Types 3 to 5 make every player in the cursor drink, calling onPlayerDrank once
				// per player. An empty cursor means nobody drinks. Ids are read as int and widened
				// to long.
				Cursor femaleCursor = screen.playerDb.getPlayerGroup();
				for (femaleCursor.moveToFirst(); !femaleCursor.isAfterLast(); femaleCursor
						.moveToNext()) {
					screen.currentTask.drink(
							(long) femaleCursor.getInt(femaleCursor
									.getColumnIndex("_id")));
					screen.onPlayerDrank();
				}
				femaleCursor.close();
				break;

			case 4 :
				Cursor alchCursor = screen.playerDb.getPlayersByFlag(0);
				for (alchCursor.moveToFirst(); !alchCursor.isAfterLast();alchCursor
						.moveToNext()) {
					screen.currentTask.drink(
							(long) alchCursor.getInt(alchCursor.
									getColumnIndex("_id")));
					screen.onPlayerDrank();
				}
				alchCursor.close();
				break;
			case 5 :
				Cursor pregCursor = screen.playerDb.getPlayersByFlag(1);
				for (pregCursor.moveToFirst(); !pregCursor.isAfterLast(); pregCursor
						.moveToNext()) {
					screen.currentTask.drink(
							(long) pregCursor.getInt(pregCursor
									.getColumnIndex("_id")));
					screen.onPlayerDrank();
				}
				pregCursor.close();
				break;
			}
		} else {
			// Not in the drink stage, the winner is awarded instead.
			screen.currentTask.award(screen.winnerId);
			if (screen.currentTask.type == 2) {
				// If a strip is already active, it is deactivated before stripActive is set again
				// for the new one.
				if (screen.stripActive) {
					screen.deactivateStrip();
				}
				screen.stripActive = true;
				screen.tracker.trackEvent("round", "get_strip", "", 0);
			}

			if (screen.currentTask.type == 0) {
				screen.tracker.trackEvent("round", "get_twice", "", 0);
			} else if (screen.currentTask.type == 1) {
				screen.tracker.trackEvent("round", "get_free", "", 0);
			}
		}

		// Sent after either branch, so the handler always runs after the database work above.
		handler.sendEmptyMessage(0);
	}
}
