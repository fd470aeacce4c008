/*
 * Manages the list of available alcohols kept in GameDao, letting the user add, edit, delete,
 * delete all and change each row's pure/mix setting. Adding and editing share one dialog built by
 * showAlcoholDialog. Its input widgets are stored in fields so the context menu, listeners and
 * lifecycle methods can fill or read them. The addingNew and editing flags mark an open dialog.
 * onPause copies that dialog's inputs to the "ManageScreenPrefs" preferences and dismisses it, and
 * onResume reopens and refills it before reloading the list. Mixing uses one encoding everywhere:
 * 0 both, 1 pure only, 2 mix only, 3 none.
 */
package com.dravelin.android.lgw.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dravelin.android.lgw.R;
import com.dravelin.android.lgw.adapter.AlcoholCursorAdapter;
import com.dravelin.android.lgw.adapter.SearchCursorAdapter;
import com.dravelin.android.lgw.db.GameDao;
import com.dravelin.android.lgw.util.DrinkHelper;
import com.google.ads.AdView;
import com.mobfox.sdk.MobFoxView;

public class ManageScreen extends TrackedAdListActivity {

	ToggleButton pureToggle;
	ToggleButton mixToggle;
	AutoCompleteTextView nameInput;
	EditText percentInput;
	
	GameDao alcoholDb;
	Cursor alcoholCursor;
	DrinkHelper helper;
	/**
	 * Kept as a field so onPause can dismiss it.
	 */
	private AlertDialog dialog;
	/**
	 * Row id of the alcohol chosen through the context menu, used by edit and delete and saved
	 * while an edit dialog is open.
	 */
	long selectedId;
	private String selectedName;
	/**
	 * Set by showAlcoholDialog; when either flag is true, onPause saves and dismisses the dialog.
	 */
	boolean addingNew = false;
	boolean editing = false;
	private SharedPreferences prefs;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	setContentView(R.layout.manage_screen);
    	adView = (AdView)findViewById(R.id.adview);
    	mobFoxView = (MobFoxView)findViewById(R.id.foxview);
        super.onCreate(savedInstanceState);
        this.helper = new DrinkHelper();
        
        alcoholDb = new GameDao(this);
        
        // The same preference file is written in onPause and read in onResume.
        prefs = getSharedPreferences("ManageScreenPrefs",MODE_PRIVATE);
    }
    
    // context menu management
    
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.manage_screen_context_menu_alcohol, menu);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        // info.id is the list row's id from the cursor adapter. The name looked up here titles the
        // context menu, the edit dialog and the delete confirmation.
        selectedId = info.id;
        selectedName = alcoholDb.getAvailableAlcoholName(selectedId);
        menu.setHeaderTitle(selectedName);
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch(item.getItemId())
		{
		case R.id.ms_ctx_edit:
			Cursor alcohol = alcoholDb.queryAvailableAlcohol(this.selectedId);
			// The dialog is shown first because that is what inflates nameInput, percentInput and
			// the toggles filled in below.
			showAlcoholDialog(false);
			nameInput.setText(alcohol.getString(alcohol.getColumnIndex("name")));
			percentInput.setText(alcohol.getString(alcohol.getColumnIndex("percent")));
			// mixing: 0 = both, 1 = pure only, 2 = mix only, 3 = none
			switch(alcohol.getInt(alcohol.getColumnIndex("mixing")))
			{
			// Only values 1 to 3 turn toggles off. For 0, both toggles stay as the layout creates
			// them.
			case 1:
				mixToggle.setChecked(false);
				break;
			case 2:
				pureToggle.setChecked(false);
				break;
			case 3:
				pureToggle.setChecked(false);
				mixToggle.setChecked(false);
				break;
			}
			alcohol.close();
			break;
		case R.id.ms_ctx_delete:
			confirmDelete();
			break;
		}
		// Both items fall through to the superclass handler, whose result is returned.
		return super.onContextItemSelected(item);
	}

    // delete mechanism for context menu
    
	private void confirmDelete() {
		DialogInterface.OnClickListener deleteListener = new ManageScreenDeleteListener(this);
		DialogInterface.OnClickListener closeListener = new ManageScreenCloseListener(this);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ManageScreen.this);
		builder.setTitle(getString(R.string.util_title_delete, selectedName));
		builder.setNeutralButton(getString(android.R.string.cancel), closeListener);
		builder.setPositiveButton(getString(android.R.string.yes), deleteListener);
		builder.show();
	}
	
	// the delete all functionality
	
	public void confirmDeleteAll() {
		// With no alcohols stored, delete-all shows no dialog at all.
		if(alcoholDb.hasAnyAvailableAlcohol())
		{
			DialogInterface.OnClickListener deleteListener = new ManageResetListener(this);
			DialogInterface.OnClickListener dismissListener = new ManageScreenDismissListener(this);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(ManageScreen.this);
			builder.setTitle(getString(R.string.ms_tv_delete_all));
			builder.setNeutralButton(getString(android.R.string.cancel), dismissListener);
			builder.setPositiveButton(getString(android.R.string.yes), deleteListener);
			builder.show();
		}
	}
	
    // available alcohol management
	
	private void reloadList()
	{
		// reloadList runs on every resume, so the previous cursor is closed before it is replaced.
		if(alcoholCursor != null)
		{
			alcoholCursor.close();
		}
		alcoholCursor = alcoholDb.queryAllAvailableAlcohol();		
        // A new adapter is created over the fresh cursor each time.
        setListAdapter(new AlcoholCursorAdapter(this, alcoholCursor));
	}
	
	/**
	 * m_add picks the mode: true adds a new alcohol, false edits selectedId. The matching flag is
	 * raised before the dialog is built.
	 */
	public void showAlcoholDialog(boolean m_add)
    {
    	// show dialog and store it as instance variable
		if(m_add)
		{
			this.addingNew = true;
		}
		else
		{
			this.editing = true;
		}

    	LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.manage_screen_add_alcohol_dialog, null);
		nameInput = (AutoCompleteTextView)view.findViewById(R.id.ms_add_dialog_name);
		percentInput = (EditText)view.findViewById(R.id.ms_add_dialog_content);
		pureToggle = (ToggleButton)view.findViewById(R.id.ms_add_dialog_pure);
		mixToggle = (ToggleButton)view.findViewById(R.id.ms_add_dialog_mix);
		if(m_add)
		{
			// Only the add dialog offers name completion, fed by queryEnteredAlcohol. Choosing a
			// suggestion goes to AlcoholItemClickListener.
			SearchCursorAdapter adapter = new SearchCursorAdapter(this.getApplicationContext(), alcoholDb.queryEnteredAlcohol(),alcoholDb);
			nameInput.setAdapter(adapter);		
			nameInput.setOnItemClickListener(new AlcoholItemClickListener(this));
		}
		
		// Both toggles get listeners in either mode, so changes made while editing reach the
		// listener classes too.
		pureToggle.setOnCheckedChangeListener(new PureCheckedChangeListener(this));
		mixToggle.setOnCheckedChangeListener(new MixCheckedChangeListener(this));

		String title = "";
		String cancelText = "";
		String confirmText = "";
		if(m_add)
		{
			title = getString(R.string.ms_tv_add_new_alc);
			cancelText = getString(android.R.string.cancel);
			confirmText = getString(R.string.ms_tv_add_alc);
		}
		else
		{
			// The edit title is formatted with selectedName, which must already be set, as it is
			// by the context menu or by onResume.
			title = getString(R.string.util_title_edit, selectedName);
			cancelText = getString(android.R.string.cancel);
			confirmText =  getString(R.string.ms_tv_save_alc);
		}
		// add / edit dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);		
		builder.setView(view);
		// Cancelling by back press and the negative button use separate listeners.
		builder.setOnCancelListener(new ManageCancelListener(this));
		builder.setNegativeButton(cancelText, new ManageScreenCancelListener(this));
		// The confirm listener receives m_add, so it knows whether to insert or update.
		builder.setPositiveButton(confirmText, new AddAlcoholClickListener(this,m_add));
		dialog = builder.create();

		dialog.show();
    }
    
    public void addAlcohol(View view)
    {
    	showAlcoholDialog(true);
    }
    
    public void changeMixing(View view)
    {
    	// Each list row holds both toggles and the name view under one RelativeLayout, so they are
    	// found through the clicked toggle's parent. The shown name is the key for
    	// updateAvailableMixing.
    	ToggleButton pure = (ToggleButton)((RelativeLayout)view.getParent()).findViewById(R.id.ms_mix_pure);
    	ToggleButton mix = (ToggleButton)((RelativeLayout)view.getParent()).findViewById(R.id.ms_mix_mix);
    	TextView nameView = (TextView)((RelativeLayout)view.getParent()).findViewById(R.id.ms_name_of_alcohol);
    	String name = nameView.getText().toString();
    	// mixing: 0 = both, 1 = pure only, 2 = mix only
    	int mMixing = 0;
    	if(pure.isChecked() && mix.isChecked())
    	{
    		mMixing = 0;
    	}
    	else
    	{
    		if(pure.isChecked())
    		{
				mMixing = 1;
    		}
    		else
    		{
    			if(mix.isChecked())
    			{
    				mMixing = 2;
    			}
    			else
    			{
    				// This method never stores 3. If the click left both toggles off, the other
    				// toggle's mode is stored instead. Unchecking pure while mix is already off
    				// stores 2 (mix only), and unchecking mix while pure is off stores 1.
    				if(view.getId()==R.id.ms_mix_pure)
    				{
    					mMixing = 2;
    				}
    				else
    				{
    					mMixing = 1;
    				}
    			}
    		}
    	}
		alcoholDb.updateAvailableMixing(name, mMixing);
		// Requerying refreshes the rows, so the toggles show the stored value rather than the
		// clicked state.
		alcoholCursor.requery();
    }
    
	public void deleteAll(View view) {
		confirmDeleteAll();
		
	}
    
	// options menu management
	
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        
        inflater.inflate(R.menu.manage_screen_options_menu, menu);
        return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId())
		{
		case R.id.opt_ms_settings:
			Intent settingsMenu = new Intent(this,SettingsMenu.class);
            startActivity(settingsMenu);
			break;
		}		
		return super.onOptionsItemSelected(item);
	}
	
	// android lifecycle
	@Override
	protected void onPause()
	{
		this.alcoholDb.close();

		// The preferences are fetched again before editing.
		prefs = getSharedPreferences("ManageScreenPrefs",MODE_PRIVATE);
		Editor editor = prefs.edit();

		if(addingNew || editing)
		{
			editor.putBoolean("activeDialog", true);
			// store the dialog input so it can be restored
			editor.putBoolean("isNewAlc", addingNew);
			if(editing)
			{
				editor.putLong("editAlcId", this.selectedId);
			}
			// The typed text is saved even when unfinished, so the reopened dialog shows exactly
			// what was there.
			editor.putString("enteredName", nameInput.getText().toString());
			editor.putString("enteredPercent", percentInput.getText().toString());
			// The toggle states are turned into the 0 to 3 mixing code; with both off, 3 is saved.
			if(pureToggle.isChecked() && mixToggle.isChecked())
			{
				editor.putInt("mixing", 0);
			}
			else
			{
				if(pureToggle.isChecked())
				{
					editor.putInt("mixing", 1);
				}
				else
				{
					if(mixToggle.isChecked())
					{
						editor.putInt("mixing", 2);
					}
					else
					{
						editor.putInt("mixing", 3);
					}
				}
			}
			// The dialog is dismissed here and rebuilt in onResume from the saved values.
			dialog.dismiss();
		}
		else
		{
			// remember we're not storing any active dialogs
			editor.putBoolean("activeDialog",false);
		}
		// Either way, the commit overwrites activeDialog, so a stale saved dialog is never
		// reopened.
		editor.commit();
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
        super.onResume();
        this.helper.applyFullscreen(this);
        // check for an active dialog and restore it
        if(prefs.getBoolean("activeDialog",false))
        {
        	// isNewAlc defaults to true. For an edit, the id and name are restored before
        	// showAlcoholDialog, because its title uses selectedName.
        	if(!prefs.getBoolean("isNewAlc",true))
        	{
        		this.selectedId = prefs.getLong("editAlcId", -1);
        		selectedName = alcoholDb.getAvailableAlcoholName(selectedId);
        	}
        	// Reopening through showAlcoholDialog raises addingNew or editing again, so a second
        	// pause saves it once more.
        	showAlcoholDialog(prefs.getBoolean("isNewAlc",true));
        	nameInput.setText(prefs.getString("enteredName", ""));
        	percentInput.setText(prefs.getString("enteredPercent", ""));
        	// Saved value 3, and the default, change no toggle.
        	switch(prefs.getInt("mixing", 3))
        	{
        	case 0:
            	pureToggle.setChecked(true);
            	mixToggle.setChecked(true);
        		break;
        	case 2:
            	mixToggle.setChecked(true);
            	pureToggle.setChecked(false);
        		break;
        	case 1:
            	pureToggle.setChecked(true);
            	mixToggle.setChecked(false);
        		break;
        	}
        }
		// The list and its context menu registration are set up on every resume, after any dialog
		// is restored.
		reloadList();
		registerForContextMenu(this.getListView());
	}
}
