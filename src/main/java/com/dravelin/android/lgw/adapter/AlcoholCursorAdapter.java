/*
 * Binds rows of an alcohol cursor to list items showing a name, a percentage and two toggles. The
 * constructor caches the column indexes of "name", "percent" and "mixing" once. newView inflates a
 * row and keeps its widgets in an AlcoholViewHolder set as the view's tag. bindView reads that tag
 * to fill the widgets for the cursor's current row, so every view bindView receives must have come
 * from newView.
 */
package com.dravelin.android.lgw.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dravelin.android.lgw.R;

/**********************************************************************************************
*
* A cursor adapter for showing all available alcohol
*
**********************************************************************************************/
public class AlcoholCursorAdapter extends CursorAdapter {

	/**
	 * These indexes come once from the constructor's cursor, and getColumnIndex gives -1 for an
	 * absent column, so any cursor bound later must have the same columns.
	 */
	private int nameColumn              = -1;
	private int percentColumn           = -1;
	private int mixingColumn			= -1;

	// Constructor
	public AlcoholCursorAdapter(Activity context, Cursor cursor) {
		super(context, cursor);
		nameColumn         = cursor.getColumnIndex("name");
		percentColumn      = cursor.getColumnIndex("percent");
		mixingColumn       = cursor.getColumnIndex("mixing");
	}

	/** fills a view with specific data from the table */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		AlcoholViewHolder holder      = (AlcoholViewHolder) view.getTag();
		holder.nameView   .setText(cursor.getString(nameColumn));
		// some manual changes to display the percentage values
		holder.percentView.setText(cursor.getString(percentColumn)+context.getString(R.string.util_tv_percent));

		// Both toggles are cleared first because a recycled row keeps the previous row's state; a
		// mixing value other than 0, 1 or 2 leaves both off.
		holder.pureToggle.setChecked(false);
		holder.mixToggle.setChecked(false);

		// Mixing code 0 checks both toggles, 1 checks only the pure one and 2 only the mix one.
		switch(cursor.getInt(mixingColumn)){
		case 0:
			holder.pureToggle.setChecked(true);
			holder.mixToggle.setChecked(true);
			break;
		case 1:
			holder.pureToggle.setChecked(true);
			break;
		case 2:
			holder.mixToggle.setChecked(true);
			break;
		}

	}

	/**
	 * initialise a new view with specific data
	 */
	@Override @SuppressWarnings("static-access")
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		// Inflating with a null parent means the layout root's own layout parameters are not
		// applied to the row.
		View retView = ((LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.manage_screen_alcohol, null);

		AlcoholViewHolder holder      = new AlcoholViewHolder();
		holder.nameView               = (TextView)    retView.findViewById(R.id.ms_name_of_alcohol);
		holder.percentView            = (TextView)    retView.findViewById(R.id.ms_percent_of_alcohol);
		holder.mixToggle              = (ToggleButton)retView.findViewById(R.id.ms_mix_mix);
		holder.pureToggle             = (ToggleButton)retView.findViewById(R.id.ms_mix_pure);
		retView.setTag(holder);
		return retView;

	}

}
