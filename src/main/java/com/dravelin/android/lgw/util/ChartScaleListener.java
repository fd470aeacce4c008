/*
 * Turns pan and zoom gestures into changes of the chart's visible window, viewStart and viewSpan.
 * After each change it clears the label cache and redraws. zoomIn is a fixed 1.6 zoom through
 * zoomAt, and every change is clamped so the window stays inside dataStart..dataEnd.
 */
package com.dravelin.android.lgw.util;

import android.util.Log;

class ChartScaleListener implements ScaleCallback {
	final GraphPlotView chart;

	ChartScaleListener(GraphPlotView plotView) {
		this.chart = plotView;
	}

	@Override
	public void zoomIn(float x) {
		zoomAt(1.6f, x);
	}

	@Override
	public void panBy(float deltaX, float deltaY) {
		// Converts pixels to data units: with viewSpan 100 over a 400-pixel plot, a 40-pixel drag
		// moves viewStart back by 10; deltaY is ignored.
		chart.chartData.viewStart -= (((double) deltaX) * chart.chartData.viewSpan) / ((double) chart.plotWidth);
		if (chart.chartData.viewStart < chart.chartData.dataStart) {
			chart.chartData.viewStart = chart.chartData.dataStart;
		}
		if (chart.chartData.viewStart + chart.chartData.viewSpan > chart.chartData.dataEnd) {
			chart.chartData.viewStart = chart.chartData.dataEnd - chart.chartData.viewSpan;
		}
		chart.chartData.labelCache = null;
		chart.invalidate();
	}

	@Override
	public void zoomAt(float zoomFactor, float x) {
		Log.i("Scale", String.valueOf(chart.zoom));
		Log.i("Scale", "X: " + x);
		Log.i("Scale", "width: "+ chart.viewWidth);
		// A factor above 1 gives a positive extra span that narrows the window: viewSpan 100 at
		// 1.6 gives 1.4 * 60 = 84, and with the center factor at 0.5 viewStart rises by 21 while
		// viewSpan falls by 42 to 58.
		double additionalSpan = 1.4d * ((chart.chartData.viewSpan * zoomFactor) - chart.chartData.viewSpan);
		// Relative position of the zoom center, kept between 0.3 and 0.7
		double factor = x / this.chart.viewWidth;
		if (factor < 0.3d) {
			factor = 0.3d;
		} else if (factor > 0.7d) {
			factor = 0.7d;
		}
		chart.chartData.viewStart += (additionalSpan * factor) * 0.5d;
		chart.chartData.viewSpan -= (1.0d - factor) * additionalSpan;
		if (chart.chartData.viewStart < chart.chartData.dataStart) {
			chart.chartData.viewStart = chart.chartData.dataStart;
		}
		if (chart.chartData.viewStart + chart.chartData.viewSpan > chart.chartData.dataEnd) {
			chart.chartData.viewStart = chart.chartData.dataEnd - chart.chartData.viewSpan;
		}
		// Below minSpan the window is moved back by half the start shift and widened to minSpan.
		if (chart.chartData.viewSpan < chart.chartData.minSpan) {
			chart.chartData.viewStart -= (factor * additionalSpan) / 2.0d;
			chart.chartData.viewSpan = chart.chartData.minSpan;
		}
		// A window wider than the whole data range is reset to show all of it.
		if (chart.chartData.viewSpan > chart.chartData.dataEnd - chart.chartData.dataStart) {
			chart.chartData.viewStart = chart.chartData.dataStart;
			chart.chartData.viewSpan = chart.chartData.dataEnd - chart.chartData.dataStart;
		}
		chart.zoom = Math.max(0.1f, Math.min(this.chart.zoom, 5.0f));
		chart.chartData.labelCache = null;
		chart.invalidate();
	}
}
