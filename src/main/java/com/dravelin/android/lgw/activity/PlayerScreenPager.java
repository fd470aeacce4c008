/*
 * Pages through the players of the current game or of a previous game. It offers context actions
 * on history entries, options to share, edit, activate or deactivate and delete the player on
 * screen, and a feed share after authorization. onCreate decides which game to open from the
 * "gameId" and "prevId" extras and finishes when that game cannot be used. onResume rebuilds the
 * adapter and indicator, then opens the page of a requested "gamerId" or the page saved by
 * onPause. Per-player actions turn the indicator's current page into a player id through
 * pagerAdapter.playerIds.
 */
package com.dravelin.android.lgw.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.dravelin.android.lgw.R;
import com.dravelin.android.lgw.adapter.PlayerPagerAdapter;
import com.dravelin.android.lgw.db.GameDao;
import com.dravelin.android.lgw.db.PlayerDao;
import com.dravelin.android.lgw.util.AlcoholTimeline;
import com.dravelin.android.lgw.util.DrinkHelper;
import com.dravelin.android.lgw.util.DrinkHistory;
import com.dravelin.android.lgw.util.FacebookShareManager;
import com.dravelin.android.lgw.util.ShareIntentBuilder;
import com.dravelin.android.lgw.util.TitlePageIndicator;

import java.util.HashMap;

public class PlayerScreenPager extends TrackedActivity {

    double offset = 0;
    long lastTime = Long.MIN_VALUE;
    boolean flag = false;

    private PlayerPagerAdapter pagerAdapter;
    private ViewPager pager;
    private TitlePageIndicator indicator;
    private long prevId;
    long playerId;
    DrinkHelper helper;
    PlayerDao database;
    /**
     * Cleared when the requested previous game does not exist; the activity then finishes without
     * opening a DAO.
     */
    private boolean valid = true;
    private boolean hasPrev;
    private long gamerId;
    long selectedId;
    private String playerName;
	private SharedPreferences screenPrefs;
	FacebookShareManager facebookHelper;
	private SharedPreferences facebookPrefs;
	/**
	 * -1 means no requested page. getPlayerPosition gives -2 when the requested player is not
	 * found.
	 */
	private int startPosition = -1;
	/**
	 * Set after any activity result. From then on, an invalid session no longer starts
	 * authorization again.
	 */
	private boolean fbHandled = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_screen);
        
        if(getIntent().hasExtra("gameId"))
        {
			GameDao gameDb = new GameDao(this);
			// tId is compared with the unsaved previous game id. A match means the current game,
			// and any other id is treated as a previous game.
			long tId = getIntent().getLongExtra("gameId", -1);
			// any game other than the unsaved current one is a previous game
			if(gameDb.getUnsavedPrevGameId() != tId)
			{
				// check if the desired drinking history exists
				if(!gameDb.prevGameExists(tId))
				{
					Toast.makeText(this, getResources().getString(R.string.ps_toast_not_exist), Toast.LENGTH_SHORT).show();
					valid = false;
				}
				// hasPrev and prevId are set even when the game is missing, but with valid false
				// they are only used to pick the options menu.
				this.hasPrev = true;
				this.prevId = tId;
			}
			else
			{
				// this is the current game
				this.hasPrev = false;
			}
			gameDb.close();
        }
        
        if(valid)
        {
	    	// A "prevId" extra overrides a game chosen through "gameId" above.
	    	if(getIntent().hasExtra("prevId"))
	    	{
	    		// if true, this is a record of drinking
	    		prevId = getIntent().getLongExtra("prevId", -1);
	    		hasPrev = true;
	    	}        

	        // prepare database access
	    	if(this.hasPrev)
	    	{
	    		database = new PlayerDao(this,prevId);
	    	}
	    	else
	    	{
	    		database = new PlayerDao(this);
	    	}
	    	
	    	if(getIntent().hasExtra("gamerId"))
	    	{
	    		this.gamerId = getIntent().getLongExtra("gamerId", -1);
	    		// The extra is removed once read, so later reads of this intent do not jump to the
	    		// same player again.
	    		getIntent().removeExtra("gamerId");
	    		this.startPosition = database.getPlayerPosition(this.gamerId);
	    	}
	    	
	    	
	    	// finish() does not return from onCreate, so the setup below still runs for a player
	    	// that was not found.
	    	if(this.startPosition == -2)
	    	{
	    		Toast.makeText(this, getResources().getString(R.string.ps_toast_not_exist), Toast.LENGTH_SHORT).show();
	    		this.finish();
	    	}
	    	helper = new DrinkHelper();
	    	screenPrefs = getSharedPreferences("PlayerScreenPagerPrefs",MODE_PRIVATE);
	    	facebookPrefs = getSharedPreferences("FacebookPrefs", MODE_PRIVATE);
	    	facebookHelper = new FacebookShareManager(facebookPrefs, tracker);
        } else {
        	// No DAO is opened on this path, which onDestroy allows for.
        	this.finish();
        }
    }
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		// Only the current game's history can be changed. The pressed view's tag is a map holding
		// the entry's "id" and "name".
		if(!hasPrev)
		{
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.player_screen_context_menu, menu);
			@SuppressWarnings("unchecked")
			HashMap<String,Object> map = (HashMap<String,Object>)v.getTag();
			selectedId = ((Integer)map.get("id")).intValue();
	        menu.setHeaderTitle(map.get("name").toString());
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch(item.getItemId())
		{
		case R.id.ctx_ps_delete_history:
			// Both actions act on the history entry chosen in the context menu, for the player on
			// the current page, and then refresh the adapter.
			database.undoHistoryEntry(selectedId,pagerAdapter.playerIds[indicator.mCurrentPage]);
			pagerAdapter.refresh();
			break;
		case R.id.ctx_ps_change_history:
			database.addBadgeWithHistory(selectedId,pagerAdapter.playerIds[indicator.mCurrentPage]);
			pagerAdapter.refresh();
			break;
		}
		return super.onContextItemSelected(item);
	}
	
	private void sharePlayer() {
		// The current tracker event is logged before sharing.
		tracker.trackEvent("intent_share", getLocalClassName(), "Player", 1);
         // initialize the graph
   		AlcoholTimeline graph = new AlcoholTimeline(database.queryPlayersIn(new long[]{this.playerId}),database);
   		// initialize the history
   		DrinkHistory history = new DrinkHistory(database.queryAllPlayerHistory(this.playerId),this);
   		
   		// playerId here is the value set by onPrepareOptionsMenu, which runs before the menu that
   		// calls this.
   		Intent shareIntent = new ShareIntentBuilder(this.getApplicationContext()).buildSingleIntent(graph, history, hasPrev);
   		shareIntent = Intent.createChooser(shareIntent, getString(R.string.util_share_via));  	 
  		// start standard method for sharing
   		startActivity(shareIntent);

	}
	
    // options menu management
	
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        
        // Previous games get their own options menu.
        if(hasPrev)
        {
        	inflater.inflate(R.menu.player_screen_options_menu_prev, menu);
        }
        else
        {
        	inflater.inflate(R.menu.player_screen_options_menu, menu);	
        }
        return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent edit;
		switch(item.getItemId())
		{
		case R.id.opt_ps_share_player:
			sharePlayer();
			break;
		case R.id.opt_ps_edit_player:
            tracker.trackEvent("player_options", "edit", "PlayerScreen", 0);
			edit = new Intent(getApplicationContext(),GameScreen.class);
			// CLEAR_TOP brings back an existing GameScreen instead of stacking a new one over it.
			edit.putExtra("editPlayerId",playerId);
			edit.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(edit);
			break;
		case R.id.opt_ps_deactivate_player:
            tracker.trackEvent("player_options", "de/activate", "PlayerScreen", 0);
			database.togglePlayerActive(playerId);
			this.pagerAdapter.refresh();
			break;
		case R.id.opt_ps_delete_player:
			DialogInterface.OnClickListener deleteListener = new DeletePlayerListener(this);
			DialogInterface.OnClickListener closeListener = new PlayerCancelListener(this);
			AlertDialog.Builder builder = new AlertDialog.Builder(PlayerScreenPager.this);
			builder.setTitle(getString(R.string.util_title_delete, this.playerName));
			builder.setNeutralButton(getString(android.R.string.cancel), closeListener);
			builder.setPositiveButton(getString(android.R.string.yes), deleteListener);
			builder.show();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is prepared before each display, so playerId and playerName always match the
		// page in view when an item is picked.
		this.playerId = pagerAdapter.playerIds[indicator.mCurrentPage];
		this.playerName = database.getPlayerName(playerId);
		if(!hasPrev)
		{
			MenuItem toggle = menu.findItem(R.id.opt_ps_deactivate_player);
			// The toggle's label and icon show the action it will perform, the opposite of the
			// player's current state.
			if(database.isPlayerActive(this.playerId)) {
				toggle.setTitle(getResources().getString(R.string.opt_deactivate));
				toggle.setIcon(R.drawable.bgd_deactive_grey);
			} else {
				toggle.setTitle(getResources().getString(R.string.opt_activate));
				toggle.setIcon(R.drawable.bgd_active_grey);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onPause() {
    	getIntent().removeExtra("position");
    	Editor editor = this.screenPrefs.edit();
    	// The current page is saved so the next onResume can reopen it.
    	editor.putInt("currPosition", indicator.mCurrentPage);
    	editor.commit();
		super.onPause();
	}
    
    @Override
    protected void onDestroy()
    {
    	// no database is opened when the requested game does not exist
    	if(database != null)
    	{
    		database.close();
    	}
    	super.onDestroy();
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	helper.applyFullscreen(this);
        // The adapter is rebuilt on every resume, so the pages show fresh data from the DAO.
        pagerAdapter = new PlayerPagerAdapter(this,database);
        pager = (ViewPager) findViewById(R.id.pager_screen_pager);
        pager.setAdapter(pagerAdapter);
        indicator = (TitlePageIndicator)findViewById(R.id.pager_screen_indicator);
        indicator.setViewPager(pager);
        // With no requested player, the page saved by onPause is used, defaulting to 0.
        if(this.startPosition == -1)
        {
        	pager.setCurrentItem(screenPrefs.getInt("currPosition", 0));
        }
        else
        {
    		pager.setCurrentItem(startPosition);
    		// The requested start page is used only once; later resumes return to the saved page.
    		startPosition = -1;
        }
    }

    public void sharePlayerOnFacebook(View v) {  	 
		// initialize graph
		long graphPlayerId = pagerAdapter.playerIds[indicator.mCurrentPage];
		AlcoholTimeline graph = new AlcoholTimeline(database.queryPlayersIn(new long[]{graphPlayerId}),database);
		// get history
		DrinkHistory history = new DrinkHistory(database.queryAllPlayerHistory(graphPlayerId),this);
		
		Bundle params = new ShareIntentBuilder(this.getApplicationContext()).buildSingleBundle(graph, history, hasPrev);		
	
	    // A valid session shares at once. Without one, authorization starts only if no activity
	    // result has been received yet.
	    if(facebookHelper.facebook.isSessionValid()) {
	    	facebookHelper.shareFeed(this,params,false);
	    } else {
	    	if(!fbHandled) {
	    		facebookHelper.authorize(this);
	    	}
	    }
	}
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the authorizeCallback first.
		facebookHelper.facebook.authorizeCallback(requestCode, resultCode, data);

		// On success with no "error" or "error_type", the returned token and expiry are set on the
		// client and saved to FacebookPrefs before syncing starts.
		if(resultCode == Activity.RESULT_OK) {
			String error = data.getStringExtra("error");
			if(error == null) {
				error = data.getStringExtra("error_type");
			}
			if(error == null) {
				facebookHelper.facebook.setAccessToken(data.getStringExtra("access_token"));
				facebookHelper.facebook.setAccessExpiresIn(data.getStringExtra("expires_in"));
				Editor editor = facebookPrefs.edit();
				editor.putString("access_token", facebookHelper.facebook.getAccessToken());
				editor.putLong("access_expires", facebookHelper.facebook.getAccessExpires());
				editor.commit();
				facebookHelper.startSync();
			}
		}
		// Set whatever the result, so a failed or cancelled login is not retried automatically.
		fbHandled = true;
	}
}
