/*
 * Zoom-in handler for the graph: the boolean from graphView.zoom(true) decides whether the zoom-in
 * control stays enabled.
 */
package com.dravelin.android.lgw.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ZoomControls;

class ZoomInClickListener implements OnClickListener {
	private final ZoomControls zoomControls;
	final AllGraphScreen screen;
	
	ZoomInClickListener(AllGraphScreen allGraphScreen, ZoomControls zc) {
		this.screen = allGraphScreen;
		zoomControls = zc;
	}

	@Override
	public void onClick(View view) {
		boolean canZoomIn;
		canZoomIn = screen.graphView.zoom(true);
		if (canZoomIn) {
			zoomControls.setIsZoomInEnabled(true);
		} else {
			zoomControls.setIsZoomInEnabled(false);
		}
		// Zoom-out is re-enabled after every zoom-in.
		zoomControls.setIsZoomOutEnabled(true);
	}
}
