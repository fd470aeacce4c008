/*
 * Background worker that applies one added drink to every chosen player. It reads the drink's
 * details from the game screen's intent, raises each player's stored gram value and writes one
 * history row per player. Only after all these database writes does it send message 0 to the
 * handler it was given.
 */
package com.dravelin.android.lgw.activity;

import android.os.Handler;

import java.util.ArrayList;

class ApplyAddedDrinkThread extends Thread {
	private final Handler handler;
	final GameScreen screen;

	ApplyAddedDrinkThread(GameScreen gameScreen, Handler handler_) {
		this.screen = gameScreen;
		handler = handler_;
	}

	@Override
	public void run() {
		// whoIds must be present, else the loop throws NullPointerException.
		ArrayList<Long> drinkerIds = (ArrayList<Long>) screen.getIntent()
				.getSerializableExtra("whoIds");
		String alcName = screen.getIntent().getStringExtra("alcName");
		float percentage = screen.getIntent().getFloatExtra("percent", 1);
		double amount = screen.getIntent().getDoubleExtra("amount", 10);
		long time = screen.getIntent().getLongExtra("time",
				System.currentTimeMillis());
		// Players are handled one after another. An exception partway through leaves the earlier
		// players updated and the handler never signalled.
		for (long u : drinkerIds) {
			double gram = screen.gamerDb.getPlayerGram(u);
			// Example: amount 33, percent 5 adds 33 × 10 × 5 / 100 × 0.8 = 13.2; defaults are 10
			// and 1.
			screen.gamerDb.updatePlayerGram(u, gram + amount * 10.0 * percentage
					/ 100.0 * 0.8);
			// Logged amount is amount × 10, e.g. 330.
			screen.gamerDb.insertHistoryAt(u, -1, alcName, percentage,
					amount * 10, time);
		}
		// Sent only once the loop has finished, so whoever handles message 0 sees every player's
		// new value.
		handler.sendEmptyMessage(0);
	}
}
