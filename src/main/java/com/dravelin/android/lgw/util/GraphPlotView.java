/*
 * Custom view that plots time series held by a shared GraphView. onDraw first refreshes the
 * visible time window and plot size and caches label arrays on the GraphView when they are absent.
 * It then draws the value labels, the grid with time labels, and each series as a translucent
 * filled area with a line on top. Points are mapped linearly: level into plotHeight using the min
 * and max fixed at construction, and time into plotWidth using the current visible window. Touches
 * go to a gesture detector wired to a ChartScaleListener that receives this view.
 */
package com.dravelin.android.lgw.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dravelin.android.lgw.R;

import java.util.ArrayList;

/**
 * Draws the value labels, grid lines, and the area and line of each series held by a GraphView.
 * Pan and zoom work only when showGrid is set.
 */
class GraphPlotView extends View {

	/**
	 * Source of data, paints, labels and visible window; the first draw fills in its label arrays
	 * and minSpan.
	 */
	final GraphView chartData;

	/**
	 * Top and bottom margin in pixels around the plot; plotHeight is view height minus twice this,
	 * e.g. 440 - 40 = 400.
	 */
	private float padding = 20.0f;
	/**
	 * Margin for the value labels: 35 dp converted to pixels and rounded. At density 2.0 that is
	 * 70.
	 */
	private float leftMargin = (int) ((getResources().getDisplayMetrics().density * 35) + 0.5f);

	/**
	 * When false, only the first series is drawn, in linePaint's own colour.
	 */
	private boolean showAllSeries;

	private float viewHeight;
	/**
	 * viewWidth is getWidth() - 1 and plotWidth is that minus leftMargin, e.g. 479 - 70 = 409 for
	 * width 480 at density 2.
	 */
	float viewWidth;
	private float plotHeight;
	float plotWidth;

	/**
	 * Copied once in the constructor and not refreshed in onDraw, unlike the time window.
	 */
	private double valueMax;
	private double valueMin;

	private double valueRange;

	/**
	 * Same time units as DataPoint.time; visibleSpan is end minus start and divides every x
	 * position.
	 */
	private double visibleEnd;
	private double visibleStart;

	private double visibleSpan;

	// Coordinates of the previously drawn point
	private double lastY;

	private double lastX;
	
	private VersionedGestureDetector scaleDetector;

	/**
	 * The value range is fixed here, so the vertical scale stays the same while panning. The
	 * visible time window is read again on every draw.
	 */
	public GraphPlotView(GraphView newChartData, Context context, boolean showSeries) {
		super(context);
		this.chartData = newChartData;
		this.valueMax = chartData.valueMax;
		this.valueMin = chartData.valueMin;
		this.valueRange = valueMax - valueMin;
		this.visibleEnd = chartData.getVisibleEnd();
		this.visibleStart = this.chartData.getVisibleStart();
		this.visibleSpan = this.visibleEnd - this.visibleStart;
		this.zoom = 1;
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		this.showAllSeries = showSeries;
		if (chartData.showGrid) {
			// Created only when showGrid is set. onTouchEvent checks the same flag before using
			// it.
			this.scaleDetector = VersionedGestureDetector.create(context, new ChartScaleListener(this));
		}
	}
	
	float zoom;

	/**
	 * Horizontal rows follow the value labels and vertical columns follow the cached time labels.
	 * Without plot mode, one centred line of text replaces the time labels.
	 */
	private void drawAxes(Canvas canvas) {
		int yStart = chartData.axisLabels.length - 1;
		int i;
		for (i = 0; i < chartData.axisLabels.length; i++) {
			// Grid rows are spaced evenly from the top padding. With 5 labels and plotHeight 400
			// they sit at 20, 120, 220, 320 and 420.
			float r = (this.padding + (i * (this.plotHeight / (float) yStart)));
			canvas.drawLine(this.leftMargin, r, this.viewWidth, r, chartData.gridPaint);
		}
		int xStart = chartData.labelCache.length - 1;
		for (i = 0; i < chartData.labelCache.length; i++) {
			// Columns are spaced evenly from leftMargin across plotWidth; with 6 labels and
			// plotWidth 400 they sit 80 apart.
			float r = ((float) i) * (this.plotWidth / ((float) xStart));
			canvas.drawLine(r + this.leftMargin, this.viewHeight - this.padding, r + this.leftMargin, this.padding, chartData.gridPaint);
			// The paint is shared, so alignment is reset on each pass. The first label is
			// left-aligned and the last right-aligned so both stay inside the view.
			chartData.valueLabelPaint.setTextAlign(Paint.Align.CENTER);
			if (i == chartData.labelCache.length - 1) {
				chartData.valueLabelPaint.setTextAlign(Paint.Align.RIGHT);
			}
			if (i == 0) {
				chartData.valueLabelPaint.setTextAlign(Paint.Align.LEFT);
			}
			// Time labels appear only in plot mode, but the vertical grid columns are drawn either
			// way.
			if (chartData.isPlotMode) {
				canvas.drawText(chartData.labelCache[i], this.leftMargin + r, this.viewHeight - 4.0f, chartData.valueLabelPaint);
			}
		}
		if (!chartData.isPlotMode) {
			chartData.valueLabelPaint.setTextAlign(Paint.Align.CENTER);
			// The GraphView's title is formatted into the nothing-consumed string.
			canvas.drawText(chartData.context.getString(R.string.ps_tv_nothing_consumed, chartData.title), this.leftMargin + (this.plotWidth / 2.0f), this.viewHeight - 4.0f, chartData.valueLabelPaint);
		}
	}

	/**
	 * Builds one closed path from the bottom edge through every visible point and fills it with
	 * fillPaint; the caller sets its colour and alpha beforehand.
	 */
	private void drawSeriesArea(Canvas canvas, ArrayList points) {
		int i;
		this.lastY = 0.0d;
		this.lastX = 0.0d;
		// Works on the list returned by clipPoints rather than on the full series.
		ArrayList<DataPoint> viewingPoints = chartData.clipPoints(points);
		Path path = new Path();
		// The fill outline starts at the bottom right, runs to the plot's left edge, then passes
		// through the points. drawPath closes it back to the start, which fills the area under the
		// curve.
		path.setLastPoint((float) (getWidth() - 1), (float) (getHeight() - 20));
		// viewWidth - plotWidth equals leftMargin, so this point is the plot's left edge on the
		// bottom line.
		path.lineTo(this.viewWidth - this.plotWidth, (float) (getHeight() - 20));
		for (i = 0; i < viewingPoints.size(); i++) {
			double pointY = (((DataPoint) viewingPoints.get(i)).level - this.valueMin) / this.valueRange;
			double y = ((double) this.plotHeight) * pointY;
			// Time maps linearly into the window: with visibleStart 0, span 600000 and plotWidth
			// 400, a point at 300000 gets x = 200.
			double pointX = (((DataPoint) viewingPoints.get(i)).time - this.visibleStart) / this.visibleSpan;
			double x = ((double) this.plotWidth) * pointX;
			// Levels are flipped so higher values draw higher. With valueMin 0, valueMax 2, level
			// 1 and plotHeight 400, y is 200 and toY is 220.
			float toY = (float) (this.padding - y) + this.plotHeight;
			toY += 2.0f;
			toY -= 2.0f;
			path.lineTo((((float) x) + (this.leftMargin + 1.0f)) - 1.0f, toY);
			this.lastY = y;
			this.lastX = x;
		}
		canvas.drawPath(path, chartData.fillPaint);
	}

	/**
	 * Draws straight segments between consecutive visible points with linePaint; lastX and lastY
	 * carry the previous point from one loop pass to the next.
	 */
	private void drawSeriesLine(Canvas canvas, ArrayList points, int baseColor) {
		int i;
		this.lastY = 0.0d;
		this.lastX = 0.0d;
		ArrayList<DataPoint> viewingPoints = chartData.clipPoints(points);
		// Integer.MAX_VALUE means linePaint keeps its current color.
		if (baseColor != Integer.MAX_VALUE) {
			chartData.linePaint.setColor(baseColor);
		}
		for (i = 0; i < viewingPoints.size(); i++) {
			double pointY = (((DataPoint) viewingPoints.get(i)).level - this.valueMin) / this.valueRange;
			double barY = ((double) this.plotHeight) * pointY;
			double pointX = (((DataPoint) viewingPoints.get(i)).time - this.visibleStart) / this.visibleSpan;
			double barX = ((double) this.plotWidth) * pointX;
			// A segment needs a previous point, so the first clipped point only sets the start.
			if (i > 0) {
				// Uses the same mapping as drawSeriesArea, so a level equal to valueMax lands at
				// plotHeight + padding - plotHeight = padding, the top grid row.
				canvas.drawLine((this.leftMargin + 1.0f) + ((float) this.lastX), this.plotHeight + ((float) (this.padding - this.lastY)), (this.leftMargin + 1.0f) + ((float) barX), this.plotHeight + ((float) (this.padding - barY)), chartData.linePaint);
			}
			this.lastY = barY;
			this.lastX = barX;
		}
	}

	/**
	 * Order matters: labels and grid are drawn first and series last, so lines sit over the grid.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// The window and sizes are recomputed on every draw because panning, zooming and layout
		// change them.
		this.visibleEnd = chartData.getVisibleEnd();
		this.visibleStart = chartData.getVisibleStart();
		this.visibleSpan = this.visibleEnd - this.visibleStart;
		this.viewHeight = (float) getHeight();
		this.viewWidth = (float) (getWidth() - 1);
		this.plotHeight = this.viewHeight - (this.padding * 2.0f);
		this.plotWidth = this.viewWidth - this.leftMargin;
		// Built once from the first measured width and then cached on the GraphView, so later size
		// changes keep the old labels.
		if (chartData.labelCache == null) {
			chartData.labelCache = chartData.buildTimeLabels(this.plotWidth);
			// The minimum span is one minute per label gap, in milliseconds. Six labels give
			// 300000.
			chartData.minSpan = (chartData.labelCache.length-1) * 60 * 1000; 
		}
		if (chartData.axisLabels == null) {
			chartData.axisLabels = chartData.buildValueLabels(this.plotHeight);
		}
		// Value labels are drawn at x = 0 on the same row positions as the grid lines, the first
		// label at the top.
		int yStart = chartData.axisLabels.length - 1;
		for (int i = 0; i < chartData.axisLabels.length; i++) {
			canvas.drawText(chartData.axisLabels[i], 0.0f, this.padding + (((float) i) * (this.plotHeight / ((float) yStart))), chartData.labelPaint);
		}
		drawAxes(canvas);
		// Equal max and min would give a zero range and a division by zero, so the series are
		// skipped.
		if (chartData.isPlotMode && this.valueMax != this.valueMin) {
			int j;
			if (this.showAllSeries) {
				// Series j is coloured with colors[j], so colors needs at least as many entries as
				// there are series.
				for (j = 0; j < chartData.points.size(); j++) {
					// Skipped here so the highlighted series is drawn only once.
					if (j != chartData.highlightIndex) {
						chartData.fillPaint.setColor(chartData.colors[j]);
						// Alpha is set after setColor because setColor would overwrite it.
						chartData.fillPaint.setAlpha(30);
						drawSeriesArea(canvas, (ArrayList) chartData.points.get(j));
						drawSeriesLine(canvas, (ArrayList) chartData.points.get(j), chartData.colors[j]);
					}
				}
				// The highlighted series is drawn last so it stays on top
				if (chartData.highlightIndex != -1) {
					chartData.fillPaint.setColor(chartData.colors[chartData.highlightIndex]);
					chartData.fillPaint.setAlpha(30);
					drawSeriesArea(canvas, (ArrayList) chartData.points.get(chartData.highlightIndex));
					drawSeriesLine(canvas, (ArrayList) chartData.points.get(chartData.highlightIndex), chartData.colors[chartData.highlightIndex]);
				}
			} else {
				// Single-series mode draws only the first series and keeps linePaint's own color.
				drawSeriesArea(canvas, (ArrayList) chartData.points.get(0));
				drawSeriesLine(canvas, (ArrayList) chartData.points.get(0), Integer.MAX_VALUE);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Every touch is consumed while showGrid is set, so parent views receive none; otherwise
		// false leaves the touch to them.
		if (this.chartData.showGrid) {
			this.scaleDetector.onTouchEvent(ev);
			return true;
		}
		return false;
	}
}
