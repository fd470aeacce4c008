/*
 * Zoom-in button handler for the graph screen: it asks the graph view for one zoom-in step and
 * uses the returned flag to set the zoom-in button's enabled state.
 */
package com.dravelin.android.lgw.activity;

import android.view.View;
import android.widget.ZoomControls;

class GraphScreenZoomInListener implements View.OnClickListener {
    final GraphScreen screen;
    private final ZoomControls zoomControls;

    GraphScreenZoomInListener(GraphScreen graphScreen,
            ZoomControls controls) {
        screen = graphScreen;
        zoomControls = controls;
    }

    public void onClick(View view) {
        // The value returned by zoom(true) decides whether the zoom-in button stays enabled after
        // this step.
        boolean canZoomIn = screen.graphView.zoom(true);
        // When zoom returns false the button is disabled, so no further zoom-in reaches the graph
        // until the zoom-out listener enables it again.
        if (canZoomIn) {
            zoomControls.setIsZoomInEnabled(true);
        } else {
            zoomControls.setIsZoomInEnabled(false);
        }
        // Zooming in always leaves room to zoom back out, so zoom-out is re-enabled each time.
        zoomControls.setIsZoomOutEnabled(true);
    }
}
