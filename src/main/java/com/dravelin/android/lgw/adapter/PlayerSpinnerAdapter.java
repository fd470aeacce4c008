/*
 * ArrayAdapter over PlayerRecord items. Row text is the record's name and item ids are the record
 * ids, which PlayerSelectListener compares with its pseudo ids.
 */
package com.dravelin.android.lgw.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.dravelin.android.lgw.activity.PlayerRecord;

import java.util.ArrayList;

/**
 * Spinner adapter for the players who drink; a row shows the record's name and its item id is the
 * player id (or the pseudo id of "All Players" / "Some Players").
 */
public class PlayerSpinnerAdapter extends ArrayAdapter {

	public PlayerSpinnerAdapter(Context context, int layoutResourceId, int textViewResourceId, ArrayList players) {
		super(context, layoutResourceId, textViewResourceId, players);
	}

	@Override
	public long getItemId(int position) {
		return ((PlayerRecord) getItem(position)).id;
	}
}
