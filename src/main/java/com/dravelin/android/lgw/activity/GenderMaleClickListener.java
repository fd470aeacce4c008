/*
 * Click handler that rebuilds the screen's picture chooser by calling setupPicChooser with true
 * and the anchor view given at construction.
 */
package com.dravelin.android.lgw.activity;

import android.view.View;
import android.view.View.OnClickListener;

class GenderMaleClickListener implements OnClickListener {
	private final View anchorView;
	final GameScreen screen;
	
	GenderMaleClickListener(GameScreen gameScreen, View anchorView_) {
		this.screen = gameScreen;
		anchorView = anchorView_;
	}	
	
	@Override
	public void onClick(View button) {
		screen.setupPicChooser(true, anchorView);
	}
}
