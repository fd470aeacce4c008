/*
 * Holds the four text views of one previous-game row: name, player value, start and duration.
 */
package com.dravelin.android.lgw.adapter;

import android.widget.TextView;

/**
 * Holds one previous-game row's child views so the row can be filled again without looking them up.
 */
class GameViewHolder {
	public TextView gameName;

	public TextView playerValue;

	public TextView start;

	public TextView duration;
}
