package com.dravelin.android.lgw.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.LinearLayout;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * GraphView is a Group of Views and provides a basic graphing component for
 * android applications.
 */
public class GraphView extends LinearLayout {

	private NumberFormat numberFormat;

	// Paints
	final Paint linePaint;
	final Paint gridPaint;
	final Paint labelPaint;
	final Paint valueLabelPaint;
	final Paint fillPaint;

	// Data points
	ArrayList points;
	
	// Series colors
	int[] colors;
	
	// Statistics mode
	Context context;
	String title;
	
	// Rendering mode
	boolean isPlotMode;

	// Rendering parameters
	boolean showGrid; // show grid in the background
	String[] axisLabels;
	int highlightIndex; // The index to highlight
	public String[] labelCache;

	// Scaling parameters
	double valueMin;
	double valueMax;
	double viewStart; // Visible range
	double viewSpan;
	public double minSpan;
	
	// Range parameters
	long dataStart;
	long dataEnd;

	// Formatting
	synchronized String[] buildValueLabels(float valueHeight) {
		// There is one value label per 40 dp of height, plus one. 200 px at density 1.0 gives 5
		// intervals and 6 labels. The array is filled from the end, so index 0 holds valueMax.
		int labelCount = (int) (valueHeight / (40 * getResources().getDisplayMetrics().density));
		String[] labels = new String[labelCount + 1];
		double min = valueMin;
		double range = valueMax - valueMin;
		for (int i = 0; i <= labelCount; i++) {
			// Every value label gets the per-mille sign as a suffix.
			labels[labelCount - i] = formatValue(min + range * i / labelCount, false)
					+ " \u2030";
		}
		return labels;
	}

	// Formatting
	String[] buildTimeLabels(float timeWidth) {
		// There is one time label per 50 dp of width, filled left to right from the visible start.
		int labelCount = (int) (timeWidth / (50 * getResources()
				.getDisplayMetrics().density));
		String[] labels = new String[labelCount + 1];
		double range = getVisibleEnd() - getVisibleStart();
		double min = getVisibleStart();
		for (int i = 0; i <= labelCount; i++) {
			labels[i] = formatValue(min + range * i / labelCount, true);
		}
		return labels;
	}

	/**
	 * Constructor for GraphView plotting a set of measurements.
	 * @param context
	 * @param data		a set of measurements
	 * @param highlightIndex
	 * @param dataStart
	 * @param dataEnd
	 * @param valueMax
	 */
	public GraphView(Context context, ArrayList data, 
			int highlightIndex, long dataStart, long dataEnd, double valueMax) {
		// Initialize view (see below)
		this(context);
		// With null data, points keeps its earlier value.
		if (data != null) {
			points = data;
		}
		
		this.dataStart = dataStart;
		this.dataEnd = dataEnd;
		this.valueMax = valueMax;
		// The view starts out showing the whole data range.
		this.viewStart = this.dataStart;
		this.viewSpan = this.dataEnd - this.dataStart;
		isPlotMode = true;
		
		addView(new GraphPlotView(this, context, false),
				new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
			            LayoutParams.FILL_PARENT, 1f));
	}

	/**
	 * Constructor for GraphView in statistics mode.
	 * @param context
	 * @param data
	 * @param title
	 */
	public GraphView(Context context, ArrayList data, String title) {
		this(context);
		this.context = context;
		this.title = title;
		isPlotMode = false;
		
		addView(new GraphPlotView(this, context, false),
				new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
			            LayoutParams.FILL_PARENT, 1f));
	}

	/**
	 * Constructor for GraphView plotting a set of measurements with series colors.
	 * @param context
	 * @param data		a set of measurements
	 * @param colors	colors array
	 * @param dataStart
	 * @param dataEnd
	 * @param valueMax
	 */
	public GraphView(Context context, ArrayList data, int[] colors, 
			long dataStart, long dataEnd, double valueMax) {
		// Initialize view (see below)
		this(context);
		if (data != null) {
			points = data;
		}
		this.colors = colors;

		this.dataStart = dataStart;
		this.dataEnd = dataEnd;
		this.valueMax = valueMax;
		this.viewStart = this.dataStart;
		this.viewSpan = this.dataEnd - this.dataStart;
		isPlotMode = true;

		addView(new GraphPlotView(this, context, true),
				new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
			            LayoutParams.FILL_PARENT, 1f));
	}

	public GraphView(Context context) {
		super(context);
        this.setLayoutParams(new LinearLayout.LayoutParams(
        		LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setARGB(255, 255, 84, 0);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(4f);
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(Color.GRAY);
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.LEFT);
        labelPaint.setColor(Color.LTGRAY);
        // This converts 10 dp to pixels and rounds. Density 1.5 gives 15.
        final int textSizePixels = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
        labelPaint.setTextSize(textSizePixels);
        valueLabelPaint = new Paint();
        valueLabelPaint.setAntiAlias(true);
        valueLabelPaint.setColor(Color.LTGRAY);
        valueLabelPaint.setTextSize(textSizePixels);
        fillPaint = new Paint();
        fillPaint.setARGB(30, 255, 84, 0);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        
        showGrid = true;
        // -1 means no series is highlighted.
        highlightIndex = -1;
        
        // Scale bar parameters
        valueMin = 0;
        // This is the narrowest span zoom allows. formatValue reads x values as milliseconds, so
        // 60000 is one minute.
        minSpan = 60000;
	}

	/**
	 * Returns the points within the visible range, with points interpolated
	 * at its edges
	 */
	ArrayList clipPoints(ArrayList points) {
		// Points are assumed sorted by time. Points before viewStart are dropped. A point with a
		// predecessor that is first to reach viewStart gets an interpolated point at viewStart
		// added before it. For before (0, 10), after (100, 20) and viewStart 25, the level is 10 +
		// 10 * 25/100 = 12.5.
		ArrayList valid = new ArrayList();

		for (int i = 0; i < points.size(); i++) {
			if (((DataPoint) points.get(i)).time >= viewStart) {
				// The first point past the visible end is replaced by an interpolated point at the
				// end, and scanning stops there. For viewStart 0, span 50, before (40, 10) and
				// after (60, 20), the fraction is 10/20, giving 15.
				if (((DataPoint) points.get(i)).time > (viewStart + viewSpan) &&
						i - 1 >= 0) {
					// When no point lies inside the view, both edges are interpolated from the
					// same pair.
					if (valid.isEmpty() && i-1 >= 0) {
						DataPoint before = (DataPoint)points.get(i-1);
						DataPoint after = (DataPoint)points.get(i);
						//Truncates the first point to be on the graph
						valid.add(
							new DataPoint(
								viewStart, 
								before.level - 
									(before.level - after.level) * 
										(Math.abs(before.time - viewStart) / 
											(
												Math.abs(after.time - viewStart) + 
												Math.abs(before.time - viewStart)
											)
										)
								)
						);
					}
					
					DataPoint before = (DataPoint)points.get(i-1);
					DataPoint after = (DataPoint)points.get(i);
					//Interpolates the last point along the graph
					valid.add(new DataPoint(
							viewStart + viewSpan, 
							before.level - 
								(before.level - after.level) * 
									((viewSpan - (before.time - viewStart)) /
											(after.time - (viewStart + viewSpan) + 
											(viewSpan - (before.time - viewStart)))
									)
								));
					
					return valid;
				} else {
					if (valid.isEmpty() && i-1 >= 0) {
						DataPoint before = (DataPoint) points.get(i-1);
						DataPoint after = (DataPoint) points.get(i);
						//Truncates the first point to be on the graph
						valid.add(
							new DataPoint(
								viewStart, 
								before.level - 
									(before.level - after.level) * 
										(Math.abs(before.time - viewStart) / 
											(
												Math.abs(after.time - viewStart) + 
												Math.abs(before.time - viewStart)
											)
										)
								)
						);
					}
					valid.add(points.get(i));
				} 
			}
		}
		return valid;
	}

	/**
	 * Get the bounds of the graph content
	 */
	final double getVisibleEnd() {
		if (viewSpan != 0) {
			return viewStart + viewSpan;
		} else {
			return viewStart + viewSpan;
		}
	}
	final double getVisibleStart() {
		if (viewSpan != 0) {
			return viewStart;
		} else {
			return viewStart;
		}
	}
	
    /**
     * Get the currently highlighted index.
     *
     * @return which data series is highlighted
     */
	public int getHighlightIndex() {
		return this.highlightIndex;
	}

	/**
	 * Override to format the string displayed at the left and bottom of the display
	 * @param value x and y values
	 * @param isValueX if formatting an x-value
	 * @return value to display
	 */
	protected String formatValue(double value, boolean isValueX) {
		if (isValueX) {
			// X values are epoch milliseconds shown as HH:mm in the default time zone.
			DateFormat dateFormat = new SimpleDateFormat("HH:mm");
			return dateFormat.format(new Date((long) value));
		} else {
			if (numberFormat == null) {
				numberFormat = NumberFormat.getNumberInstance();
			}
			// The shared formatter is reconfigured on every call. Values under 10 keep up to two
			// decimals and larger ones are rounded to whole numbers.
			if (value < 10) {
				numberFormat.setMaximumFractionDigits(2);
			} else {
				numberFormat.setMaximumFractionDigits(0);
			}
			return numberFormat.format(value);
		}
	}

	/**
	 * Unlike zoom, setRange neither clamps the range nor clears labelCache.
	 */
	public void setRange(double start, double span) {
		viewStart = start;
		viewSpan = span;
		invalidate();
	}

	/**
	 * Enable or disable the grid lines in the graph
	 * @param enable enabling the lines
	 */
	public void setShowGrid(boolean enable) {
		this.showGrid = enable;
	}

    /**
     * Highlight a series (or none).
     *
     * @param highlight The index to highlight, or -1 for none
     */
	public void setHighlightIndex(int highlight) {
		this.highlightIndex = highlight;
		invalidate();
	}

	/**
	 * Zooms in (true) or out (false) around the center of the view, keeping
	 * the view within the data range.
	 * @param zoomIn
	 * @return false when a zoom limit was reached
	 */
	public boolean zoom(boolean zoomIn) {
		// A factor of 1.3 makes delta positive, so the span shrinks and zooms in. For a span of
		// 100000, zooming in gives start +15000 and span 70000. Zooming out with 0.58 gives start
		// -21000 and span 142000.
		final double change = zoomIn ? 1.3 : 0.58;
		final double newSpan = viewSpan * change;
		final double delta = newSpan - viewSpan;
		viewStart += delta / 2;
		viewSpan -= delta;
		boolean valid = true;
		// The clamps run in order: start, end, minimum span, then full range. When they conflict,
		// the last one wins.
		if (viewStart < dataStart) {
			viewStart = dataStart;
		}
		if ((viewStart + viewSpan) > dataEnd) {
			viewStart = dataEnd - viewSpan;
			// Reaching the data end counts as a limit only while zooming in.
			valid = !zoomIn;
		}
		if (viewSpan < minSpan) {
			viewStart -= (minSpan - viewSpan) / 2;
			viewSpan = minSpan;
			valid = false;
		}
		// Zooming out past the full data range snaps to exactly that range.
		if (viewSpan > (dataEnd - dataStart)) {
			viewStart = dataStart;
			viewSpan = dataEnd - dataStart;
			valid = false;
		}
		// Labels are cleared so they are rebuilt for the new range.
		labelCache = null;
		invalidate();
		return valid;
	}

	public double getViewStart() {
		return viewStart;
	}

	public double getViewSpan() {
		return viewSpan;
	}
}
