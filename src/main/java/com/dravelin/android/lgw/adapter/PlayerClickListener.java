package com.dravelin.android.lgw.adapter;

import android.util.Log;
import android.view.View;

/**
 * Highlights a tapped player's line on the graph of the page given at construction, using the row
 * index that AllPlayersPagerAdapter stored as the view's tag.
 */
class PlayerClickListener implements View.OnClickListener{
	
	final AllPlayersPagerAdapter adapter;
	private final int position;
	
	PlayerClickListener(final AllPlayersPagerAdapter adapter, final int position) {
		this.adapter = adapter;
		this.position = position;
	}
	@Override
	public void onClick(View v) {
		Log.i("pos", ((Integer)v.getTag()) + "");
		adapter.graphs[position].setHighlightIndex((Integer) v.getTag());
		
	}
}
