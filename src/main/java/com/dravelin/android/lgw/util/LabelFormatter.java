package com.dravelin.android.lgw.util;

/**
 * Implementations return the text shown for a page position.
 */
public interface LabelFormatter {
	public String formatLabel(int position);
}
