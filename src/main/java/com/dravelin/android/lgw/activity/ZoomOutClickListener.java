/*
 * Zoom-out handler for the graph: the boolean from graphView.zoom(false) decides whether the
 * zoom-out control stays enabled.
 */
package com.dravelin.android.lgw.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ZoomControls;

class ZoomOutClickListener implements OnClickListener {
	private final ZoomControls zoomControls;
	final AllGraphScreen screen;

	ZoomOutClickListener(AllGraphScreen allGraphScreen, ZoomControls zc) {
		this.screen = allGraphScreen;
		zoomControls = zc;
	}

	@Override
	public void onClick(View view) {
		boolean canZoomOut;
		canZoomOut = screen.graphView.zoom(false);
		if (canZoomOut) {
			zoomControls.setIsZoomOutEnabled(true);
		}
		else {
			zoomControls.setIsZoomOutEnabled(false);
		}
		// Zoom-in is re-enabled after every zoom-out.
		zoomControls.setIsZoomInEnabled(true);
	}
}
