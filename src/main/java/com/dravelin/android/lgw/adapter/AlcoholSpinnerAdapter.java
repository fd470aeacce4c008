/*
 * Spinner adapter over AlcoholRecord items. ArrayAdapter inflates both the closed view and the
 * drop-down rows, and one shared bind step then sets the name and label and hides the mix toggles.
 * Item ids come from the records, so a selection listener receives the alcohol id directly.
 */
package com.dravelin.android.lgw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dravelin.android.lgw.R;
import com.dravelin.android.lgw.activity.AlcoholRecord;

import java.util.ArrayList;

/**
 * Spinner adapter for the available alcohols, using the manage screen's row without its toggles.
 * The item id is the alcohol id (or the pseudo id of "Add alcohol").
 */
public class AlcoholSpinnerAdapter extends ArrayAdapter {

	public AlcoholSpinnerAdapter(Context context, int layoutResourceId, int textViewResourceId, ArrayList alcohols) {
		super(context, layoutResourceId, textViewResourceId, alcohols);
	}

	@Override
	public long getItemId(int position) {
		// Every list entry must be an AlcoholRecord, or this cast throws ClassCastException; the
		// same holds in bindRow.
		return ((AlcoholRecord) getItem(position)).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindRow(position, super.getView(position, convertView, parent));
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bindRow(position, super.getDropDownView(position, convertView, parent));
	}

	// The "Add alcohol" row's label is plain text; the others are percent values.
	private View bindRow(int position, View v) {
		// The name is set as is. The label gets the percent string appended, except for id
		// 2147483646, whose label is shown unchanged.
		AlcoholRecord record = (AlcoholRecord) getItem(position);
		((TextView) v.findViewById(R.id.ms_name_of_alcohol)).setText(record.name);
		((TextView) v.findViewById(R.id.ms_percent_of_alcohol)).setText(record.id == 2147483646L ? record.label
				: record.label + getContext().getString(R.string.util_tv_percent));
		// Hidden on every bind, recycled views included, because the row layout is shared with the
		// manage screen.
		v.findViewById(R.id.ms_mix_pure).setVisibility(View.GONE);
		v.findViewById(R.id.ms_mix_mix).setVisibility(View.GONE);
		return v;
	}
}
