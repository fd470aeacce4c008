/*
 * PlayerListAdapter fixed to the current game, passing "curr_game" as the directory name instead
 * of a game id.
 */
package com.dravelin.android.lgw.adapter;

import android.app.Activity;
import android.database.Cursor;

import com.dravelin.android.lgw.util.TaskManager;

/**
 * Player rows of the current game; photos are read from files/games/curr_game/pics.
 */
public class PlayerAdapter extends PlayerListAdapter {

	public PlayerAdapter(Activity activity, Cursor c, TaskManager taskManager) {
		super(activity, c, "curr_game", taskManager);
	}
}
