package com.dravelin.android.lgw.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.TextView;

import com.dravelin.android.lgw.db.GameDao;

/** provides autocompletion for the search bar.*/
public class SearchCursorAdapter extends CursorAdapter implements Filterable {

	// the database object
	private GameDao searchDatabase;

	/** Constructor form the autocompletion search view.*/
	public SearchCursorAdapter(Context context, Cursor c, GameDao db) {
		super(context, c);
		this.searchDatabase = db;
		
	}
	
	@Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // Called off the UI thread while filtering; the returned cursor replaces the adapter's
        // cursor.
        return searchDatabase.searchEnteredAlcohol(constraint); 
    }

	// Inflates a dropdown row showing the alcohol name
	@Override
	public View newView(Context inflateContext, Cursor cursor, ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(inflateContext);
		// Inflated against the parent for layout params but not attached, as the adapter adds it
		// itself.
		final TextView view =
				(TextView) inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
		int index = cursor.getColumnIndex("name");
		String value = cursor.getString(index);
		view.setText(value);

		return view;
	}
	
	// Shows what is written in the AutoCompleteTextView field when an item is selected
    @Override
    public String convertToString(Cursor cursor) {
        // The name column is what lands in the text field when a suggestion is chosen.
        return cursor.getString(cursor.getColumnIndex("name"));
    }

	// Binds the alcohol name to an existing dropdown row
	@Override
	public void bindView(View view, Context inflatedContext, Cursor cursor) {
		int index = cursor.getColumnIndex("name");
		String value = cursor.getString(index);
		TextView tv = (TextView) view.findViewById(android.R.id.text1);
		tv.setText(value);
	}

}
