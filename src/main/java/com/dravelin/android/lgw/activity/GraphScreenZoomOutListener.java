/*
 * Zoom-out button handler for the graph screen: it asks the graph view for one zoom-out step and
 * uses the returned flag to set the zoom-out button's enabled state.
 */
package com.dravelin.android.lgw.activity;

import android.view.View;
import android.widget.ZoomControls;

class GraphScreenZoomOutListener implements View.OnClickListener {
    final GraphScreen screen;
    private final ZoomControls zoomControls;

    GraphScreenZoomOutListener(GraphScreen graphScreen,
            ZoomControls controls) {
        screen = graphScreen;
        zoomControls = controls;
    }

    public void onClick(View view) {
        // The value returned by zoom(false) decides whether the zoom-out button stays enabled
        // after this step.
        boolean canZoomOut = screen.graphView.zoom(false);
        // When zoom returns false the button is disabled, so no further zoom-out reaches the graph
        // until the zoom-in listener enables it again.
        if (canZoomOut) {
            zoomControls.setIsZoomOutEnabled(true);
        } else {
            zoomControls.setIsZoomOutEnabled(false);
        }
        // Zooming out always leaves room to zoom back in, so zoom-in is re-enabled each time.
        zoomControls.setIsZoomInEnabled(true);
    }
}
