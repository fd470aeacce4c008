package com.dravelin.android.lgw.util;

/**
 * GraphPlotView plots time horizontally against the visible window and level vertically.
 */
public class DataPoint {
	double level;

	double time;

	public DataPoint(double newTime, double newLevel) {
		this.time = newTime;
		this.level = newLevel;
	}
}
