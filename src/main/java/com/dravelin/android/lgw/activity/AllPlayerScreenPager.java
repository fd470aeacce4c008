/*
 * Shows every player as a swipeable page, with a title indicator bound to the same ViewPager.
 * onCreate opens a PlayerDao on one previous game's record when the intent carries "prevId", and
 * on the current game otherwise. It then hands that DAO to the pager adapter. onPause closes the
 * DAO, and onResume only reapplies fullscreen mode through DrinkHelper.
 */
package com.dravelin.android.lgw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dravelin.android.lgw.R;
import com.dravelin.android.lgw.adapter.AllPlayersPagerAdapter;
import com.dravelin.android.lgw.db.PlayerDao;
import com.dravelin.android.lgw.util.DrinkHelper;
import com.dravelin.android.lgw.util.TitlePageIndicator;

public class AllPlayerScreenPager extends TrackedActivity {

    double offset = 0;
    long lastTime = Long.MIN_VALUE;
    boolean flag = false;

    private long prevId;
    private PlayerDao database;
    DrinkHelper helper;
    private boolean hasPrev;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_screen);  
        
    	// prevId falls back to -1, but it is only read when the extra exists, and hasPrev is set
    	// on that same path.
    	if(getIntent().hasExtra("prevId"))
    	{
    		// if true, this is a record of drinking
    		prevId = getIntent().getLongExtra("prevId", -1);
    		hasPrev = true;
    	}
        
    	// prepare database access
    	if(this.hasPrev)
    	{
    		// The same DAO instance serves every page, since it is the only one passed to the
    		// adapter.
    		database = new PlayerDao(this,prevId);
    	}
    	else
    	{
    		database = new PlayerDao(this);
    	}
        
    	helper = new DrinkHelper();
        // initialize the pager adapter
        AllPlayersPagerAdapter adapt = new AllPlayersPagerAdapter(this,database);
        // find and register the view pager
        ViewPager pager = (ViewPager) findViewById(R.id.pager_screen_pager);
        pager.setAdapter(adapt);
        
        // get and set up the page indicator
        TitlePageIndicator indicator = (TitlePageIndicator)findViewById(R.id.pager_screen_indicator);
        // The indicator gets the pager after the adapter is set on it, so it is bound to a pager
        // that already has pages.
        indicator.setViewPager(pager);
    }

    // options menu management
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.all_player_screen_options_menu, menu);
        return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId())
		{
		// Settings opens SettingsMenu. Every item, this one included, still ends in the superclass
		// handler, whose result is returned.
		case R.id.opt_aps_settings:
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
    }
	
}
