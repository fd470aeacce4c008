/*
 * Holds the name and percent labels and the two toggle buttons of one alcohol row.
 */
package com.dravelin.android.lgw.adapter;

import android.widget.TextView;
import android.widget.ToggleButton;

class AlcoholViewHolder {
	public TextView nameView;

	public TextView percentView;

	public ToggleButton pureToggle;

	public ToggleButton mixToggle;
}
