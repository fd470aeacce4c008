/*
 * Marker styles with fixed int codes; fromValue maps a code back to its style and returns null for
 * an unknown one.
 */
package com.dravelin.android.lgw.util;

public enum MarkerStyle {
	None(0), Triangle(1), Underline(2);
	public final int value;

	private MarkerStyle(int newValue) {
		this.value = newValue;
	}

	public static MarkerStyle fromValue(int value) {
		for (MarkerStyle style : values()) {
			if (style.value == value) {
				return style;
			}
		}
		return null;
	}
}
