/*
 * Pages the current game's players in groups of seven; each page holds a colored row per player
 * and one shared alcohol graph. The constructor copies every player id from queryAllPlayers into
 * playerIds. instantiateItem takes that page's slice of up to seven ids, builds an AlcoholTimeline
 * for it, and stores the page's GraphView in graphs so that PlayerClickListener can highlight a
 * line when a row is tapped. formatLabel derives each page title from the same counts.
 */
package com.dravelin.android.lgw.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravelin.android.lgw.R;
import com.dravelin.android.lgw.db.PlayerDao;
import com.dravelin.android.lgw.util.AlcoholTimeline;
import com.dravelin.android.lgw.util.DrinkHelper;
import com.dravelin.android.lgw.util.GraphView;
import com.dravelin.android.lgw.util.LabelFormatter;

import java.io.File;
import java.text.DecimalFormat;

/** Pager adapter showing the players in pages of up to seven */
public class AllPlayersPagerAdapter extends PagerAdapter implements
		LabelFormatter {

	/**
	 * Read once in the constructor; page count and slicing both derive from it.
	 */
	int playerCount;
	private long[] playerIds;
	private long currentPlayerId;
	private Cursor cursor;

	final Context context;

	PlayerDao database;

	DrinkHelper formatter;
	GraphView[] graphs;
	long gameId;

	/** Class constructor specifying our context */
	public AllPlayersPagerAdapter(Context parentContext, PlayerDao db) {
		this.context = parentContext;
		this.database = db;

		cursor = db.queryAllPlayers();
		this.gameId = db.getGameId();
		formatter = new DrinkHelper();

		playerCount = cursor.getCount();
		playerIds = new long[playerCount];
		cursor.moveToFirst();
		for (int i = 0; i < playerCount; i++) {
			playerIds[i] = cursor.getLong(cursor.getColumnIndex("_id"));
			cursor.moveToNext();
		}
		// One graph slot per page, filled by instantiateItem and set to null by destroyItem.
		graphs = new GraphView[getCount()];
	}

	/** Return number of possible "pages" of players for display */
	@Override
	public int getCount() {
		// Ceiling of playerCount / 7: 14 players give 2 pages, 15 give 3, and 0 give 0.
		return (playerCount % 7 == 0 ? 0 : 1) + (playerCount / 7);
	}

	/** Return the view */
	@Override
	public Object instantiateItem(View collection, int position) {

		int start = 7 * position;


		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		
		View view = inflater.inflate(R.layout.all_players_screen_page, null);

		LinearLayout graph = (LinearLayout) view.findViewById(R.id.aps_graph);
		LinearLayout list = (LinearLayout) view.findViewById(R.id.aps_list);

		int[] colors;
		int count;
		// Only the last page can hold fewer than seven players. Example: with 10 players, position
		// 1 has 10 < 14, so count is 10 % 7 = 3 and colors come from getColors(3). When the total
		// is a multiple of seven, every page takes the full branch.
		if (playerCount >= 7 * (position + 1)) {
			colors = formatter.getDefaultColors();
			count = 7;
		} else {
			colors = formatter.getColors(playerCount % 7);
			count = playerCount % 7;
		}
		long[] ids = new long[count];
		int localPos = 0;
		for (int i = start; i < start + count; i++) {

			ids[localPos] = playerIds[i];
			localPos++;
		}
		// The loop below reads the timeline's finalLevels with the row index i, in the same order
		// as ids and colors.
		AlcoholTimeline intervals = new AlcoholTimeline(database.queryPlayersIn(ids),database);

		
		
		for(int i = 0; i < intervals.peaks.length;i++) {
			Log.i("data", intervals.names[i]);
			Log.i("data", intervals.peaks[i]+"");
			Log.i("data", intervals.finalLevels[i]+"");
		}

		for (int i = 0; i < count; i++) {
			// Overwritten for each row, so after the loop it holds the last row's player.
			this.currentPlayerId = playerIds[start + i];

			View playerRow = inflater.inflate(R.layout.all_players_screen_player, null);
			Cursor playerCursor = database.queryPlayer(currentPlayerId);
			int playerColId = playerCursor.getColumnIndex("_id");
			int playerColName = playerCursor.getColumnIndex("name");
			int playerColPic = playerCursor.getColumnIndex("pic");
			/**
			 * Adding the players name
			 */
			TextView pname = (TextView) playerRow
					.findViewById(R.id.aps_player_name_of_gamer);
			pname.setText(playerCursor.getString(playerColName));

			ImageView pic = (ImageView) playerRow
					.findViewById(R.id.aps_player_img_of_player);
			// A pic value of -1 loads the player's photo file pic<id>s.jpg from app storage, under
			// the game's id for a previous game and under curr_game otherwise; any other value
			// selects a built-in avatar drawable.
			if (playerCursor.getInt(playerColPic) == -1) {
				if (database.isPrevGame()) {
					pic.setImageBitmap(BitmapFactory
							.decodeFile(context.getFilesDir()
									+ File.separator + "games"
									+ File.separator + gameId
									+ File.separator + "pics"
									+ File.separator + "pic"
									+ playerCursor.getInt(playerColId) + "s.jpg"));
				} else {
					pic.setImageBitmap(BitmapFactory
							.decodeFile(context.getFilesDir()
									+ File.separator + "games"
									+ File.separator
									+ "curr_game"
									+ File.separator + "pics"
									+ File.separator + "pic"
									+ playerCursor.getInt(playerColId)
									+ "s.jpg"));
				}
			} else {
				pic.setImageDrawable((context.getResources()
						.getDrawable(formatter
								.getAvatarIcon(playerCursor
										.getInt(playerColPic)))));
			}
			playerCursor.close();

			ImageView color = (ImageView) playerRow
					.findViewById(R.id.aps_player_color_of_gamer);
			color.setBackgroundColor(colors[i]);

			/**
			 * Add the information
			 */

			TextView tv_cur_content = (TextView) playerRow
					.findViewById(R.id.aps_player_cur_value);
			DecimalFormat f = new DecimalFormat(context.getString(R.string.util_format_two_decimal));
			tv_cur_content.setText(f.format(intervals.finalLevels[i])
					+ context.getString(R.string.util_tv_permil) + " ");

			TextView time_countdown = (TextView) playerRow
					.findViewById(R.id.aps_player_sober_value);
			// The countdown length in ms is the final level divided by 0.15 per hour, e.g. a level
			// of 0.30 gives 2 hours, 7,200,000 ms, ticking every 1000 ms.
			if (intervals.finalLevels[i] > 0) {
				AllPlayersSoberCountdown soberCountdown = new AllPlayersSoberCountdown(this,
						(long) (intervals.finalLevels[i] / 0.15 * 3600 * 1000), 1000,
						time_countdown);
				soberCountdown.start();
			} else {
				time_countdown.setText(context.getString(R.string.util_tv_now_s) + " ");
			}

			// The row's index within the page becomes its tag; PlayerClickListener passes it to
			// this page's graph as the highlight index, which matches the color order.
			playerRow.setTag(i);
			playerRow.setOnClickListener(new PlayerClickListener(this, position));
			list.addView(playerRow);
		}

		/**
		 * Adding the graph
		 */

		this.graphs[position] = new GraphView(context,
				intervals.curves, colors, intervals.startTime,
				intervals.maxExpiry, intervals.globalPeak);
		graphs[position].setShowGrid(false);
		graph.addView(graphs[position]);
		
		// click listener for graph
		graph.setOnClickListener(new OpenAllGraphListener (this, position, intervals));

		((ViewPager) collection).addView(view, 0);
		return view;
	}
	
	/** returns the title for the pager view*/
	@Override
	public String formatLabel(int position) {
		// The title names the first and last player numbers of the page: with 10 players, position
		// 0 gives 1 and 7, and position 1 gives 8 and 10.
		StringBuffer buffer = new StringBuffer();
		buffer.append(context.getString(R.string.aps_tv_player) + " ");
		buffer.append(7 * position + 1);
		buffer.append(context.getString(R.string.aps_tv_spacer));
		if(playerCount >= 7 * (position + 1)) {
			buffer.append(7 * (position + 1));
		} else {
			buffer.append(7 * position + (playerCount % 7));
		}
		return buffer.toString();
	}

	/** Destroy the selected view */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((LinearLayout) object);
		// Releases the page's graph once the pager removes the page.
		graphs[position] = null;
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page is identified by its root view, which is what instantiateItem returns.
		return view.equals(object);
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public void startUpdate(View container) {
	}
}
