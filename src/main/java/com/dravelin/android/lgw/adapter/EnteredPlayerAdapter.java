/*
 * Cursor adapter for name autocompletion: each filter request is answered by
 * GameDao.searchEnteredPlayers with the typed text.
 */
package com.dravelin.android.lgw.adapter;

import android.content.Context;
import android.database.Cursor;

import com.dravelin.android.lgw.db.GameDao;

/** Autocompletion of the names entered in earlier games. */
public class EnteredPlayerAdapter extends SearchCursorAdapter {

	private GameDao nameDatabase;

	public EnteredPlayerAdapter(Context context, Cursor c, GameDao db) {
		super(context, c, db);
		this.nameDatabase = db;
	}

	/**
	 * CursorAdapter filtering calls this off the main thread, so the search runs there.
	 */
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		return nameDatabase.searchEnteredPlayers(constraint);
	}
}
