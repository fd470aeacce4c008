/*
 * Highlights a graph point when clicked, using the clicked view's tag as the index passed to
 * screen.graphView.
 */
package com.dravelin.android.lgw.activity;

import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

class GraphPointClickListener implements OnClickListener {
	final AllGraphScreen screen;
	
	GraphPointClickListener(AllGraphScreen allGraphScreen) {
		this.screen = allGraphScreen;
	}
	
	@Override
	public void onClick(View view) {
		Log.i("pos", "" + (Integer) view.getTag());
		// The tag must be a non-null Integer, or the unboxing throws.
		screen.graphView.setHighlightIndex(((Integer) view.getTag()).intValue());
	}
}
