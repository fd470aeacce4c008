/*
 * Shows the combined alcohol graph for one page of up to seven players. onCreate reads the page
 * position, player count, time span and peak from the intent. It then opens the player DAO for
 * either the current game or a previous one, loads the player ids, and picks the page's slice and
 * colors. onResume rebuilds the legend rows and the graph each time. The graph's viewport and
 * highlighted line are saved in state and handed back to the new GraphView in drawGraph.
 */
package com.dravelin.android.lgw.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.dravelin.android.lgw.R;
import com.dravelin.android.lgw.db.PlayerDao;
import com.dravelin.android.lgw.util.AlcoholTimeline;
import com.dravelin.android.lgw.util.DrinkHelper;
import com.dravelin.android.lgw.util.GraphView;

import java.io.File;

public class AllGraphScreen extends TrackedActivity {
	long startTime;

	int count;

	int position;

	/**
	 * Player ids in the order queryAllPlayers returns them. A page covers indices pageOffset
	 * through pageOffset + visibleCount - 1.
	 */
	long[] playerIds;

	long firstTime;

	long stopTime;

	double maxContent;

	/**
	 * One color per visible player; index d matches legend row d and curve d.
	 */
	int[] colors;

	int visibleCount;

	int pageOffset;

	private PlayerDao drinkDb;

	private DrinkHelper colorPalette;

	private boolean hasPrevId;

	private long prevId;

	GraphView graphView;

	private double viewportStart;

	private double viewportSize;

	int highlightPos = -1;

	@SuppressWarnings("deprecation")
	private void addPlayerRows() {
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout hsvLL = (LinearLayout) findViewById(R.id.graph_screen_hsv_ll);
		hsvLL.removeAllViews();
		for (int d = 0; d < visibleCount; d++) {
			final long playerId = playerIds[pageOffset + d];
			final View v = inflater.inflate(R.layout.all_graph_screen_player, null);
			final Cursor cur = drinkDb.queryPlayer(playerId);
			final int idIndex = cur.getColumnIndex("_id");
			final int nameIndex = cur.getColumnIndex("name");
			final int picIndex = cur.getColumnIndex("pic");
			((TextView) v.findViewById(R.id.graph_screen_name)).setText(cur.getString(nameIndex));
			final ImageView playerImg = (ImageView) v.findViewById(R.id.graph_screen_player_img);
			if (cur.getInt(picIndex) == -1) {
				String s;
				Bitmap bitmap;
				// Photos of a previous game are read from that game's prevId folder, and photos of
				// the current game from curr_game; both use the name pic<id>s.jpg.
				if (drinkDb.isPrevGame()) {
					s = getFilesDir() + File.separator + "games" + File.separator + prevId + File.separator + "pics" + File.separator + "pic"
							+ cur.getInt(idIndex) + "s.jpg";
					bitmap = BitmapFactory.decodeFile(s);
				} else {
					s = getFilesDir() + File.separator + "games" + File.separator + "curr_game" + File.separator + "pics" + File.separator + "pic"
							+ cur.getInt(idIndex) + "s.jpg";
					bitmap = BitmapFactory.decodeFile(s);
				}
				playerImg.setImageBitmap(bitmap);
			} else
				playerImg.setImageDrawable(getResources().getDrawable(colorPalette.getAvatarIcon(cur.getInt(picIndex))));
			cur.close();

			((ImageView) v.findViewById(R.id.graph_screen_color)).setBackgroundColor(colors[d]);
			v.setTag(d);
			v.setOnClickListener(new GraphPointClickListener(this));
			hsvLL.addView(v);
		}
	}

	/**
	 * Queries only this page's players, turns them into curves with AlcoholTimeline, and draws
	 * them on a new GraphView. The graph spans firstTime to stopTime with maxContent as its peak.
	 * A saved viewport is applied only when both its start and its size are nonzero.
	 */
	private void drawGraph() {
		final LinearLayout sv = (LinearLayout) findViewById(R.id.graph_screen_graph);
		sv.removeAllViews();

		final long[] offsetArray = new long[visibleCount];
		for (int i = 0; i < visibleCount; i++)
			offsetArray[i] = playerIds[pageOffset + i];

		final AlcoholTimeline values = new AlcoholTimeline(drinkDb.queryPlayersIn(offsetArray), drinkDb);
		graphView = new GraphView(this, values.curves, colors, firstTime, stopTime, maxContent);
		graphView.setShowGrid(true);
		graphView.setHighlightIndex(highlightPos);
		if (viewportSize != 0 && viewportStart != 0)
			graphView.setRange(viewportStart, viewportSize);
		sv.addView(graphView);

		final ZoomControls zoomControls = (ZoomControls) findViewById(R.id.graph_screen_controls);
		// On API levels below 8 the zoom buttons are shown, starting with only zoom-in enabled; on
		// later levels they are hidden.
		if (Integer.parseInt(Build.VERSION.SDK) < 8) {
			zoomControls.setIsZoomOutEnabled(false);
			zoomControls.setIsZoomInEnabled(true);
			zoomControls.setOnZoomInClickListener(new ZoomInClickListener(this, zoomControls));
			zoomControls.setOnZoomOutClickListener(new ZoomOutClickListener(this, zoomControls));
			// check if is already at maximum
			if (System.currentTimeMillis() - firstTime < graphView.minSpan) {
				zoomControls.setIsZoomInEnabled(false);
				zoomControls.setIsZoomOutEnabled(false);
			}
			zoomControls.setVisibility(View.VISIBLE);
		} else {
			zoomControls.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_graph_screen);
		Log.i("start", "" + viewportStart);
		if (getIntent().hasExtra("prevId")) {
			prevId = getIntent().getLongExtra("prevId", -1);
			hasPrevId = true;
		}
		// When the extras are missing, count defaults to 0 and position to -1.
		count = getIntent().getIntExtra("count", 0);
		position = getIntent().getIntExtra("position", -1);
		firstTime = getIntent().getLongExtra("firstTime", -1);
		stopTime = getIntent().getLongExtra("stopTime", -1);
		maxContent = getIntent().getDoubleExtra("maxContent", -1);

		highlightPos = getIntent().getIntExtra("highlightStrokePos", -1);

		if (hasPrevId)
			drinkDb = new PlayerDao(this, prevId);
		else
			drinkDb = new PlayerDao(this);

		colorPalette = new DrinkHelper();

		// Reads the first count rows of queryAllPlayers, so count must not exceed the number of
		// rows.
		playerIds = new long[count];
		final Cursor allPlayers = drinkDb.queryAllPlayers();
		allPlayers.moveToFirst();
		final int idIndex = allPlayers.getColumnIndex("_id");
		for (int i = 0; i < count; i++) {
			playerIds[i] = allPlayers.getLong(idIndex);
			allPlayers.moveToNext();
		}

		allPlayers.close();

		// page large enough to show a full 7 colors and 7 players
		if (count >= (position + 1) * 7) {
			colors = colorPalette.getDefaultColors();
			visibleCount = 7;
		} else {
			// display rest
			colors = colorPalette.getColors(count % 7);
			visibleCount = count % 7;
		}
		// Example: count 10 with position 1 gives 10 < 14, so visibleCount is 10 % 7 = 3 and
		// pageOffset is 7, showing players 7 to 9. With position 0, 10 >= 7 gives a full page of
		// 7.
		pageOffset = position * 7;

		// A restored viewport and highlight override the intent's highlight; drawGraph applies
		// them when onResume runs.
		if (savedInstanceState != null) {
			viewportStart = savedInstanceState.getDouble("lastViewportStart", 0);
			viewportSize = savedInstanceState.getDouble("lastViewportSize", 0);
			highlightPos = savedInstanceState.getInt("highlightStrokePos");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.all_graph_screen_options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.opt_ags_settings:
			startActivity(new Intent(this, SettingsMenu.class));
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		drinkDb.close();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		colorPalette.applyFullscreen(this);
		addPlayerRows();
		drawGraph();
	}

	/**
	 * Reads from graphView, which drawGraph creates during onResume.
	 */
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putDouble("lastViewportStart", graphView.getViewStart());
		outState.putDouble("lastViewportSize", graphView.getViewSpan());
		outState.putInt("highlightStrokePos", graphView.getHighlightIndex());
	}

}
