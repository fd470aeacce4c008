package com.dravelin.android.lgw.util;

/**
 * Implementations return the text shown for an integer label value.
 */
public interface LabelFormatter {
	public String formatLabel(int label);
}
