/*
 * Shows one page per player of the current game: name, picture, badges, alcohol graph, current and
 * peak level, a sober countdown and a drink history that can be toggled. playerIds maps page
 * positions to player ids in queryAllPlayers order and is reread by refresh; because
 * getItemPosition returns POSITION_NONE, notifyDataSetChanged makes the pager rebuild every page
 * through instantiateItem. historyOpen remembers per position whether the history was open, so
 * that a rebuilt page calls showHistory or hideHistory to match. formatLabel reads names from the
 * same cursor, so titles follow the page order.
 */
package com.dravelin.android.lgw.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravelin.android.lgw.R;
import com.dravelin.android.lgw.db.PlayerDao;
import com.dravelin.android.lgw.util.AlcoholTimeline;
import com.dravelin.android.lgw.util.DrinkHelper;
import com.dravelin.android.lgw.util.GraphView;
import com.dravelin.android.lgw.util.LabelFormatter;
import com.dravelin.android.lgw.util.TaskManager;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/** Pager adapter showing one page per player */
public class PlayerPagerAdapter extends PagerAdapter implements
		LabelFormatter {

	/**
	 * Page index i shows the player with id playerIds[i]. The array is filled once in the
	 * constructor and again by refresh, in the row order of queryAllPlayers.
	 */
	public long[] playerIds;

	/**
	 * Number of pages, equal to the cursor's row count when readPlayerIds last ran.
	 */
	private int count;
	/**
	 * Player of the most recently built page; the pager also builds neighbouring pages, so this
	 * need not be the page on screen.
	 */
	private long playerId;
	private Cursor cursor;

	final Context context;

	PlayerDao database;

	/**
	 * Assigned in instantiateItem and used by showHistory, which needs a page to have been built
	 * first.
	 */
	private LayoutInflater inflater;
	private TaskManager badgeLoader;
	DrinkHelper formatter;
	GraphView graph;

	long gameId;

	/**
	 * Per-position flag for an open history; readPlayerIds replaces it with a fresh all-false
	 * array, so refresh closes every history.
	 */
	boolean[] historyOpen;
	/**
	 * Graph height that instantiateItem passes to showHistory when a rebuilt page reopens its
	 * history.
	 */
	int historyHeight = 0;
	private String playerName;

	/** Class constructor specifying our context */
	public PlayerPagerAdapter(Context parentContext, PlayerDao db){
		this.context = parentContext;
		this.database = db;

		cursor = db.queryAllPlayers();
		this.gameId = db.getGameId();
		badgeLoader = new TaskManager((Activity) parentContext, db);
        formatter = new DrinkHelper();
		readPlayerIds();
	}

	/** Fills playerIds from the cursor, one page per player */
	private void readPlayerIds() {
		// All the arrays are sized from one count, so index i refers to the same player in each.
		count = cursor.getCount();
		playerIds = new long[count];
		historyOpen = new boolean[count];

		// Rewinding is needed because formatLabel may have left the shared cursor at any row.
		cursor.moveToFirst();
		for(int i = 0; i < count; i++) {
			playerIds[i] = cursor.getLong(cursor.getColumnIndex("_id"));
			cursor.moveToNext();
		}
	}


	/** Re-reads the players, whose order changes with their grams and state, and rebuilds every page */
	public void refresh() {
		ViewPager pager = (ViewPager) ((Activity) context).findViewById(R.id.pager_screen_pager);
		// The shown player's id must be read before playerIds is replaced, since the new order can
		// put another player at this index.
		long shownId = playerIds[pager.getCurrentItem()];
		// The old cursor is closed before it is replaced; formatLabel then reads names from the
		// new one.
		cursor.close();
		cursor = database.queryAllPlayers();
		readPlayerIds();
		notifyDataSetChanged();
		// stay on the player shown, whose position may have moved; the title strip shows the new order
		pager.setCurrentItem(database.getPlayerPosition(shownId));
		((Activity) context).findViewById(R.id.pager_screen_indicator).invalidate();
	}

	/** Return the number of views available */
	@Override
	public int getCount() {
		return count;
	}

	/** Creates the page for the player at the given position */
	@Override
	public Object instantiateItem(View collection, int position) {

		playerId = playerIds[position];
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater
				.inflate(R.layout.player_screen_page, null);
		// Build.VERSION.SDK holds the API level as a string; below level 8 the Facebook button is
		// hidden.
		if (Integer.parseInt(Build.VERSION.SDK) < 8) {
			view.findViewById(R.id.ps_btn_facebook).setVisibility(View.GONE);
		}


		Cursor playerCursor = database.queryPlayer(playerId);
		int playerColId = playerCursor.getColumnIndex("_id");
		int playerColName = playerCursor.getColumnIndex("name");
		int playerColPic = playerCursor.getColumnIndex("pic");
		int playerColActive = playerCursor.getColumnIndex("active");

		this.playerName = playerCursor.getString(playerColName);

		/**
		 * Adding the players name
		 */
		LinearLayout ps_focus = (LinearLayout) view
				.findViewById(R.id.player_screen_top);
		TextView name = (TextView) view.findViewById(R.id.ps_name_of_player);
		name.setText(playerName);


		/**
		 * Adding the players pic
		 */
		ImageView playerPic = (ImageView) view.findViewById(R.id.ps_player_img);
		// A pic value of -1 loads the photo file pic<id>b.jpg, under games/<gameId> for a previous
		// game or games/curr_game otherwise; any other value picks a built-in avatar.
		if(playerCursor.getInt(playerColPic) == -1) {
			if (database.isPrevGame()) {
				playerPic.setImageBitmap(BitmapFactory.decodeFile(context.getFilesDir()
						+ File.separator + "games" + File.separator + gameId
						+ File.separator + "pics" + File.separator + "pic"
						+ playerCursor.getInt(playerColId) + "b.jpg"));
			} else {
				playerPic.setImageBitmap(BitmapFactory.decodeFile(context.getFilesDir()
						+ File.separator + "games" + File.separator + "curr_game"
						+ File.separator + "pics" + File.separator + "pic"
						+ playerCursor.getInt(playerColId) + "b.jpg"));
			}
		} else {
			playerPic.setImageDrawable((context.getResources().getDrawable(formatter.getAvatarIcon(playerCursor.getInt(playerColPic)))));
		}

		/**
		 * Adding the players badges to the screen
		 */
		LinearLayout ll_badges = (LinearLayout) ps_focus.findViewById(R.id.ps_badges_layout);
		// Active players (active == 1) get their badges from TaskManager, and any other value
		// shows the single deactivated badge; the layout is emptied first in both cases.
		if(playerCursor.getInt(playerColActive) == 1) {
			ll_badges.removeAllViews();
			badgeLoader.showBadges(playerId, ll_badges);
		} else {
			ll_badges.removeAllViews();
			badgeLoader.showDeactivatedBadge(ll_badges);
		}
		playerCursor.close();

		/**
		 * Adding the graph
		 */
		RelativeLayout graphLayout = (RelativeLayout) view.findViewById(R.id.ps_graph);
		// The timeline is built for a one-player list, so index 0 of its arrays is this player.
		AlcoholTimeline intervals = new AlcoholTimeline(database.queryPlayersIn(new long[] { playerId }),database);
		// An empty first curve means there is no data: the graph is built with the player's name
		// only and gets no click listener.
		if (((ArrayList) intervals.curves.get(0)).isEmpty()) {
			this.graph = new GraphView(context, intervals.curves,playerName);
			graphLayout.addView(graph);
		} else {
			this.graph = new GraphView(context,intervals.curves, 1,intervals.startTime,
					intervals.maxExpiry, intervals.globalPeak);
			graph.setShowGrid(false);
			graphLayout.addView(graph);
			// click listener for graph
			graphLayout.setOnClickListener(new PlayerGraphClickListener(this, position));

		}


		/**
		 * Adding the player stats
		 */
		TextView tv_cur_content = (TextView) view
				.findViewById(R.id.ps_cur_content_value);
		DecimalFormat f = new DecimalFormat(context.getString(R.string.util_format_two_decimal));
		tv_cur_content.setText(f.format(intervals.finalLevels[0])
				+ context.getString(R.string.util_tv_permil));

		TextView tv_max_content = (TextView) view
				.findViewById(R.id.ps_max_content_value);
		tv_max_content.setText(f.format(intervals.peaks[0])
				+ context.getString(R.string.util_tv_permil));

		TextView time_countdown = (TextView) view
				.findViewById(R.id.ps_time_sober_value);
		// The same formula as the all-players pages: a level of 0.45 gives 0.45 / 0.15 = 3 hours,
		// 10,800,000 ms, ticking every second.
		if (intervals.finalLevels[0] > 0) {
			PlayerSoberCountdown soberCountdown = new PlayerSoberCountdown(this,
					(long) (intervals.finalLevels[0] / 0.15 * 3600 * 1000), 1000,
					time_countdown);
			soberCountdown.start();
		} else {
			time_countdown.setText(context.getString(R.string.util_tv_now_s));
		}

		((ViewPager) collection).addView(view, 0);


		/**
		 * click listener for drinks
		 */
		Button showDrinks = (Button) view.findViewById(R.id.ps_drinks_button);
		ScrollView scrollView = (ScrollView) view.findViewById(R.id.player_screen_sv);
		LinearLayout drinks = (LinearLayout) view.findViewById(R.id.ps_drinks);
		showDrinks.setOnClickListener(new HistoryToggleListener(this,
				position, drinks, showDrinks, graphLayout, scrollView));
		// A page rebuilt after scrolling away or by refresh reopens its history when historyOpen
		// says it was open.
		if (historyOpen[position] == true) {
			showHistory(position, drinks, showDrinks, scrollView, graphLayout,
					historyHeight);
		} else {
			hideHistory(position, drinks, showDrinks, graphLayout);
		}

		return view;

	}

	/**
	 * Empties and hides the drink list, sets the button to its show label with a down arrow, lets
	 * the graph fill its parent again and records the position as closed.
	 */
	final void hideHistory(final int position, final LinearLayout drinks,
			final Button showDrinks, RelativeLayout graphLayout) {

		drinks.removeAllViews();
		drinks.setVisibility(View.INVISIBLE);
		showDrinks.setText(context.getString(R.string.ps_btn_show_hist));
		showDrinks.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				android.R.drawable.arrow_down_float, 0);
		graphLayout.getLayoutParams().height = ViewGroup.LayoutParams.FILL_PARENT;
		historyOpen[position] = false;

	}

	final void showHistory(int position, LinearLayout drinks,
			Button showDrinks, ScrollView scrollView, RelativeLayout graphLayout,
			int height) {

		// Lists every history row of the page's player; with no rows it only shows a toast naming
		// the player and returns, so the history stays closed and the button keeps its label.
		Cursor drinksCursor = database.queryAllPlayerHistory(playerIds[position]);
		drinksCursor.moveToFirst();
		if(drinksCursor.getCount() == 0) {
			Toast.makeText(context, context.getString(R.string.ps_toast_nothing_done, database.getPlayerName(playerIds[position])), Toast.LENGTH_SHORT).show();
			drinksCursor.close();
			return;
		}
		int colIndexAmountAlcohol = drinksCursor
				.getColumnIndex("amount");
		int colIndexAlcoholName = drinksCursor.getColumnIndex("name");
		int colIndexTime = drinksCursor.getColumnIndex("time");
		int colIndexBadge = drinksCursor.getColumnIndex("badge_id");
		int colIndexHistoryId = drinksCursor.getColumnIndex("_id");

		SimpleDateFormat dateFormat = new SimpleDateFormat(
				context.getString(R.string.util_format_time));
			// badge_id picks the row kind: -1 is a drink row, 0 is a badge row showing amount / 20
			// with the alcohol name, and any other value is a badge row with that badge's own
			// label. Amounts use integer division, so amount 25 shows 2 in a drink row.
			while (!drinksCursor.isAfterLast()) {
				if (drinksCursor.getInt(colIndexBadge) == -1) {
					View drinkLayout = inflater
							.inflate(R.layout.player_screen_history, null);
					((TextView) drinkLayout.findViewById(R.id.ps_drinks_amount))
							.setText(context.getString(R.string.ps_tv_alc_amount, drinksCursor
									.getInt(colIndexAmountAlcohol) / 10));
					((TextView) drinkLayout.findViewById(R.id.ps_drinks_name))
							.setText(drinksCursor.getString(colIndexAlcoholName));
					((TextView) drinkLayout.findViewById(R.id.ps_drinks_time))
							.setText(dateFormat.format(new Date(drinksCursor
									.getLong(colIndexTime))));

					// The tag map carries the history row's id and a label for the context menu
					// that the activity registers on this row.
					HashMap<String, Object> context_menu_element = new HashMap<String, Object>();
					context_menu_element.put("id", drinksCursor
							.getInt(colIndexHistoryId));
					context_menu_element.put(
							"name",
							context.getString(R.string.ps_tv_alc_amount,
									drinksCursor.getInt(colIndexAmountAlcohol) / 10)
									+ " "
									+ drinksCursor
									.getString(colIndexAlcoholName)
									+ " - "
									+ dateFormat.format(new Date(
											drinksCursor.getLong(colIndexTime))));
					drinkLayout.setTag(context_menu_element);
					((Activity) context).registerForContextMenu(drinkLayout);
					drinks.addView(drinkLayout);

				} else if (drinksCursor.getInt(colIndexBadge) == 0) {
					View badgeLayout = inflater
							.inflate(R.layout.player_screen_badge, null);
					((ImageView) badgeLayout.findViewById(R.id.ps_badge_img))
							.setImageDrawable(context.getResources().getDrawable(
									(formatter.getBgdDrawableRes(drinksCursor.getInt(colIndexBadge)))));
					((TextView) badgeLayout.findViewById(R.id.ps_badge_name))
							.setText(context.getString(R.string.ps_tv_alc_amount_and_name,
									drinksCursor.getInt(colIndexAmountAlcohol) / 20,
									drinksCursor.getString(colIndexAlcoholName)));
					((TextView) badgeLayout.findViewById(R.id.ps_badge_time))
							.setText(dateFormat.format(new Date(drinksCursor
									.getLong(colIndexTime))));
					drinks.addView(badgeLayout);
				} else {

					View badgeLayout = inflater
							.inflate(R.layout.player_screen_badge, null);
					((ImageView) badgeLayout.findViewById(R.id.ps_badge_img))
							.setImageDrawable(context.getResources().getDrawable(
									(formatter.getBgdDrawableRes(drinksCursor.getInt(colIndexBadge)))));
					((TextView) badgeLayout.findViewById(R.id.ps_badge_name))
							.setText(context.getString((formatter.getUsedBgdLabelRes(drinksCursor
									.getInt(colIndexBadge)))));
					((TextView) badgeLayout.findViewById(R.id.ps_badge_time))
							.setText(dateFormat.format(new Date(drinksCursor
									.getLong(colIndexTime))));
					drinks.addView(badgeLayout);
				}
				drinksCursor.moveToNext();
				}
			drinksCursor.close();

			// These steps run only when at least one row exists.
			drinks.setVisibility(View.VISIBLE);
			showDrinks.setText(context.getString(R.string.ps_btn_hide_hist));
			showDrinks.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					android.R.drawable.arrow_up_float, 0);
			historyOpen[position] = true;
			// The scroll is queued on the scroll view's message queue, so it runs after this
			// method returns rather than during the update.
			scrollView.post(new ScrollRunnable(this, scrollView));
			graphLayout.getLayoutParams().height = height;
	}

	/** Destroy the selected view */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((LinearLayout) object);
	}

	@Override
	public void finishUpdate(View container) {}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}
	@Override
	public Parcelable saveState() {
		return null;
	}
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {}
	@Override
	public void startUpdate(View container) {}


	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE for every page tells ViewPager to drop and rebuild all pages on
		// notifyDataSetChanged, which refresh depends on to show the new order.
		return POSITION_NONE;
	}


	@Override
	public String formatLabel(int position) {
		// This moves the shared cursor; its rows are in the same order as playerIds because both
		// come from the same query.
		cursor.moveToPosition(position);
		return cursor.getString(cursor.getColumnIndex("name"));
	}


}
