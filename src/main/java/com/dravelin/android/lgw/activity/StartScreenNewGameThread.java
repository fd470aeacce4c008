/*
 * Resets the current game off the main thread. It sets the running flag, records a previous-game
 * entry, deletes the current-game database and folder, makes a new pictures folder, then messages
 * the handler.
 */
package com.dravelin.android.lgw.activity;

import android.content.SharedPreferences;
import android.os.Handler;

import java.io.File;

class StartScreenNewGameThread extends Thread {
	private final Handler handler;

	final StartScreen startScreen;

	StartScreenNewGameThread(StartScreen s, Handler h) {
		startScreen = s;
		handler = h;
	}

	@Override
	public void run() {
		SharedPreferences.Editor editor = startScreen.prefs.edit();
		editor.putBoolean("runningGame", true);
		// After an end-of-game prompt the flag is overwritten to false, so the continue button
		// stays hidden.
		if (startScreen.fromEndGame) editor.putBoolean("runningGame", false);
		editor.commit();
		startScreen.drinkDb.deleteUnsavedPrevGames();
		startScreen.drinkDb.createPrevGame();
		// The DAO is closed before its database file is deleted.
		startScreen.currentGameDb.close();
		File currGameDb = new File(startScreen.getDatabasePath("curr_game.db") + "");
		File gamesDir = new File(startScreen.getGamesDir() + "curr_game");
		currGameDb.delete();
		PreviousScreen.deleteRecursively(gamesDir);
		File newPicsDir = new File(startScreen.getCurrentPicsDir());
		newPicsDir.mkdirs();
		startScreen.clearTopView();
		// A fresh DAO goes back into the screen's field, so later calls use the new database.
		startScreen.currentGameDb = new com.dravelin.android.lgw.db.PlayerDao(startScreen.getApplicationContext());
		// Sent last, so the handler runs only after every step above has finished.
		handler.sendEmptyMessage(0);
	}
}
