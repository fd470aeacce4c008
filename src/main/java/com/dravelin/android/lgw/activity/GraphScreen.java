/*
 * Shows one player's name, picture and alcohol graph, for the current game or for the previous
 * game given by "prevId". onCreate only reads the ids, opens the DAO and restores a saved
 * viewport. onResume reloads the player info and rebuilds the graph on every resume, in that
 * order, because the no-drinks graph label uses playerName. onSaveInstanceState stores the graph's
 * visible start and span, which loadGraph reapplies after recreation.
 */
package com.dravelin.android.lgw.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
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

public class GraphScreen extends TrackedActivity {

    /**
     * Restored from the saved state; 0 stands for no saved viewport.
     */
    private double viewportStart;
    private double viewportSize;
	
	long playerId;
	private long prevId;
	private PlayerDao database;
	private String playerName;
    /**
     * Only assigned when the player has drinks, so it can stay null.
     */
    GraphView graphView;
    
    DrinkHelper helper;
    
    private boolean hasPrev;
    
    private void loadPlayerInfo()
    {
   		Cursor player = database.queryPlayer(playerId);
   		
   		int idColumn = player.getColumnIndex("_id");
   		int nameColumn = player.getColumnIndex("name");
		int picColumn = player.getColumnIndex("pic");
		
   		playerName = player.getString(nameColumn);

   		// find player textfield
   		TextView name = (TextView)findViewById(R.id.graph_screen_name);
   		name.setText(playerName);
   		
   		// find player icon image
   		ImageView pic = (ImageView)findViewById(R.id.graph_screen_player_img);
   		// A pic value of -1 marks a photo stored as a file, and any other value is an avatar index
   		// mapped through getAvatarIcon. For example, player 5 in the current game loads
   		// filesDir/games/curr_game/pics/pic5s.jpg, while a previous game 12 uses games/12/pics
   		// instead.
   		if(player.getInt(picColumn)==-1)
   		{
   			if(hasPrev)
   	   		{
   				pic.setImageBitmap(BitmapFactory.decodeFile(this.getFilesDir()+File.separator+"games"+File.separator+prevId+File.separator+"pics"+File.separator+"pic"+player.getInt(idColumn)+"s.jpg"));
   	   		}
   			else
   	   		{
   	   			pic.setImageBitmap(BitmapFactory.decodeFile(this.getFilesDir()+File.separator+"games"+File.separator+"curr_game"+File.separator+"pics"+File.separator+"pic"+player.getInt(idColumn)+"s.jpg"));
   	   		}
   		}
   		else
   		{
   			pic.setImageDrawable(getResources().getDrawable(helper.getAvatarIcon(player.getInt(picColumn))));
   		}
   		// The cursor is closed once the name and picture have been read.
   		player.close();
   		
    }
    
    private void loadGraph()
    {        
		Cursor drinks = database.queryPlayerDrinkHistory(playerId);
		
        // get the graph layout in tab view
		LinearLayout graphLayout = (LinearLayout)findViewById(R.id.graph_screen_graph);
		// loadGraph runs on every resume, so the old graph must be cleared, or each resume would
		// stack another view.
		graphLayout.removeAllViews();

		// The timeline is built from a one-element id array, so its curves, start time, expiry and
		// peak cover only this player.
		AlcoholTimeline line = new AlcoholTimeline(database.queryPlayersIn(new long[]{playerId}),database);

		// With no drinks, the label-only GraphView constructor is used and the graphView field is
		// not assigned.
		if(drinks.getCount()==0)
		{
			// if there are no drinks, show a label instead of graph
			graphLayout.addView(new GraphView(this,line.curves, playerName));
		}
		else
		{
			graphView = new GraphView(this, line.curves, 1, line.startTime, line.maxExpiry, line.globalPeak);
			graphView.setShowGrid(true);
			// The viewport is only applied when both values are nonzero, so a saved start of
			// exactly 0 counts as no saved state.
			if(viewportSize != 0 && viewportStart != 0) {
				graphView.setRange(viewportStart,viewportSize);
			}

			graphLayout.addView(graphView);
		}
		
		drinks.close();
		
		// VERSION.SDK is the API level as a string. Below level 8, on-screen zoom buttons are
		// used.
		if(Integer.parseInt(android.os.Build.VERSION.SDK) < 8)
		{
			// compat: zoom controls are only shown on android < 2.2
			// prepare zoom controls
	        ZoomControls zoom = (ZoomControls)findViewById(R.id.graph_screen_controls);
	        // The graph starts fully zoomed out, so only zoom-in begins enabled.
	        zoom.setIsZoomOutEnabled(false);
	        zoom.setIsZoomInEnabled(true);
	        zoom.setOnZoomInClickListener(new GraphScreenZoomInListener(this, zoom));
	        zoom.setOnZoomOutClickListener(new GraphScreenZoomOutListener(this, zoom));
	        // If less time than the graph's minimum span has passed since the player's first
	        // drink, there is nothing to zoom, and both buttons are disabled.
	        if(System.currentTimeMillis() - database.getFirstDrinkTime(playerId) < graphView.minSpan)
	        {
	        	zoom.setIsZoomInEnabled(false);
	            zoom.setIsZoomOutEnabled(false);
	        }
	        zoom.setVisibility(View.VISIBLE);
		}
		else
		{
			// compat: hide zoom controls on android 2.2 and up
			ZoomControls zoom = (ZoomControls)findViewById(R.id.graph_screen_controls);
			zoom.setVisibility(View.GONE);
		}
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.graph_screen);

    	if(getIntent().hasExtra("prevId"))
    	{
    		// if true, this is a record of drinking
    		prevId = getIntent().getLongExtra("prevId", -1);
    		hasPrev = true;
    	}
		// A missing id gives -1.
		playerId = getIntent().getLongExtra("id", -1);
    	
    	// prepare database access
    	if(this.hasPrev)
    	{
    		database = new PlayerDao(this, this.prevId);
    	}
    	else
    	{
    		database = new PlayerDao(this);
    	}
  	
    	helper = new DrinkHelper();

    	// The saved state is only present when the activity is recreated, for example after
    	// rotation. Otherwise the viewport stays 0 and the default range is used.
    	if(savedInstanceState != null) {
    		viewportStart = savedInstanceState.getDouble("lastViewportStart",0);
    		viewportSize = savedInstanceState.getDouble("lastViewportSize",0);
    	}
	}
	
    // options menu management
	
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        
        inflater.inflate(R.menu.graph_screen_options_menu, menu);
        return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId())
		{
		case R.id.opt_grs_settings:
			Intent settingsMenu = new Intent(this,SettingsMenu.class);
            startActivity(settingsMenu);
			break;
		}		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
    	// close the database
    	database.close();
		super.onPause();
	}
	
    @Override
    protected void onResume()
    {
    	super.onResume();
    	helper.applyFullscreen(this);
    	loadPlayerInfo();
    	loadGraph();
    }
    
    // view rotation fix
    
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // The keys written here are the ones onCreate reads back into viewportStart and
        // viewportSize.
        super.onSaveInstanceState(bundle);
        // there is no graph to save when the player has no drinks
        if(graphView != null) {
            bundle.putDouble("lastViewportStart", graphView.getViewStart());
            bundle.putDouble("lastViewportSize", graphView.getViewSpan());
        }
    }
}
