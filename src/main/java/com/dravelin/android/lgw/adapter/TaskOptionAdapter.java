/*
 * Fills each task-option spinner row from the SpinnerItem at its position. It reuses
 * ArrayAdapter's row creation, then sets the name and icon views by id. The list must hold only
 * SpinnerItem objects, because getView casts each one.
 */
package com.dravelin.android.lgw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravelin.android.lgw.R;
import com.dravelin.android.lgw.util.SpinnerItem;

import java.util.ArrayList;

/**
 * Spinner adapter whose rows show a SpinnerItem's text and the drawable named by its iconRes field.
 */
public class TaskOptionAdapter extends ArrayAdapter {

	private final Context context;
	private ArrayList options;

	public TaskOptionAdapter(Context context, int layoutResourceId, int textViewResourceId, ArrayList options) {
		super(context, layoutResourceId, textViewResourceId, options);
		this.context = context;
		this.options = options;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView inflates or recycles the row and sets the text view given by
		// textViewResourceId; the name and icon are then set by their own ids.
		View v = super.getView(position, convertView, parent);
		TextView item_name = (TextView) v.findViewById(R.id.gs_task_options_item_name);
		ImageView item_img = (ImageView) v.findViewById(R.id.gs_task_options_item_img);
		item_name.setText(((SpinnerItem) options.get(position)).toString());
		item_img.setImageDrawable(context.getResources().getDrawable(((SpinnerItem) options.get(position)).iconRes));
		return v;
	}
	
	
}
