/*
 * Fills list rows that describe past games from a game cursor. Column indexes are resolved once in
 * the constructor. newView inflates a row and caches its TextViews in a GameViewHolder tag, and
 * bindView fills them with the game name, player count, start date and a duration formatted by
 * DrinkHelper.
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

import com.dravelin.android.lgw.R;
import com.dravelin.android.lgw.util.DrinkHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Adapter for displaying a row from the game table
 */
public class GameHistoryAdapter extends CursorAdapter {

	private final Activity activity;
	private final Cursor cursor;
	private DrinkHelper formatter;
	/**
	 * Indexes from the constructor's cursor; getColumnIndex gives -1 when a column is missing, so
	 * later cursors must share these columns.
	 */
	private int personCountColumn       = -1;
	private int nameColumn              = -1;
	private int startTimeColumn         = -1;
	private int endTimeColumn           = -1;
	private int avGramColumn            = -1;

	public GameHistoryAdapter(Activity activity, Cursor cursor) {
		super(activity, cursor);
		formatter = new DrinkHelper();
		this.activity           = activity;
		this.cursor             = cursor;
		this.nameColumn         = cursor.getColumnIndex("name");
		this.personCountColumn  = cursor.getColumnIndex("person_count");
		this.startTimeColumn    = cursor.getColumnIndex("start_time");
		this.endTimeColumn      = cursor.getColumnIndex("end_time");
		this.avGramColumn       = cursor.getColumnIndex("av_gram");
	}

	// Insert the new data into the view.
	@Override
	public void bindView(View v, Context context, Cursor c) {
		GameViewHolder holder     = (GameViewHolder) v.getTag();
		// start_time is taken as epoch milliseconds, as the Date constructor expects; the date
		// pattern is read from string resources on each bind.
		Date date = new Date(c.getLong(startTimeColumn));
		SimpleDateFormat dateFormat = new SimpleDateFormat(context.getString(R.string.util_format_full_date));

		holder.gameName     .setText(c.getString(nameColumn));
		holder.playerValue  .setText(c.getString(personCountColumn));
		// The duration is end_time minus start_time in milliseconds, e.g. 5,400,000 for a
		// 90-minute game, and is passed to formatDuration.
		holder.duration     .setText(formatter.formatDuration(
				c.getLong(endTimeColumn)-c.getLong(startTimeColumn)) + " ");
		holder.start        .setText(dateFormat.format(date)+" ");
	}

	/**
	 * Inflate a view and returns a holder of this view.
	 */
	@Override
	public View newView(Context context, Cursor c, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.previous_screen_game, null);

		GameViewHolder holder       = new GameViewHolder();
		holder.gameName             = (TextView) v.findViewById(R.id.prs_game_name);
		holder.playerValue          = (TextView) v.findViewById(R.id.prs_game_player_value);
		holder.start                = (TextView) v.findViewById(R.id.prs_game_start);
		holder.duration             = (TextView) v.findViewById(R.id.prs_game_duration);
		// The holder is set as the tag so bindView can fill this row without searching the view
		// tree again.
		v.setTag(holder);
		return v;
	}

}
