/*
 * Lists finished games from a GameDao cursor, with sort buttons for name, date and player. A
 * context menu lets the user share, rename or delete a game, and tapping a row opens
 * PrevGameScreen for that game. The order is held in one sortMode value from 0 to 5, two values
 * per column. changeSort flips it, refreshList turns it into a query and an arrow icon, onPause
 * saves it in PreviousScreenPrefs, and onResume restores it (2 by default). The context menu
 * records the long-pressed game's id and name, which shareAll and the rename and delete dialogs
 * then act on.
 */
package com.dravelin.android.lgw.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dravelin.android.lgw.R;
import com.dravelin.android.lgw.adapter.GameHistoryAdapter;
import com.dravelin.android.lgw.db.GameDao;
import com.dravelin.android.lgw.db.PlayerDao;
import com.dravelin.android.lgw.util.AlcoholTimeline;
import com.dravelin.android.lgw.util.DrinkHelper;
import com.dravelin.android.lgw.util.ShareIntentBuilder;

import java.io.File;

public class PreviousScreen extends TrackedListActivity {

  GameHistoryAdapter adapter;
  PlayerDao gameData;
  GameDao dbHelper;
  private Button nameSortButton;
  private Button dateSortButton;
  private Button playerSortButton;
  /**
   * Id of the long-pressed game, set in onCreateContextMenu. shareAll and both dialogs act on this
   * game.
   */
  long selectedId;
  String selectedName;
  /**
   * Even values show a down arrow and odd values an up arrow: 0–1 are name, 2–3 are date, 4–5 are
   * player. The value is passed unchanged to queryPrevGames.
   */
  private int sortMode;
  private SharedPreferences prefs;
  /**
   * The current list cursor; refreshList closes it before replacing it.
   */
  Cursor games;
  DrinkHelper helper;
  /**
   * Label of the last sort column clicked, reported to the tracker in onPause. It stays "no click"
   * if no sort button was pressed.
   */
  private String sortBy = "no click";
  EditText renameField;

  /**
   * Recurses before deleting, because File.delete only removes an empty directory.
   */
  static void deleteRecursively(File file) {
    if (file.isDirectory())
      for (File child : file.listFiles()) {
        deleteRecursively(child);
      }
    file.delete();
  }


  final String getGamesDir() {
    return getFilesDir() + File.separator + "games" + File.separator;
  }

  private void showDeleteDialog() {
    AlertDialog.Builder alert = new AlertDialog.Builder(this);
    // The title uses the name recorded from the context menu, not a fresh lookup.
    alert.setTitle(getString(R.string.prs_title_delete, selectedName));
    alert.setNeutralButton(getString(android.R.string.cancel), new PreviousCancelListener(this));
    alert.setPositiveButton(getString(android.R.string.yes), new DeleteGameConfirmListener(this));
    alert.show();
  }

  private void showRenameDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(getString(R.string.util_title_rename, selectedName));
    // Prefilled with the selected game's name and capped at 50 characters. Kept in a field so it
    // can be read after this method returns.
    renameField = new EditText(this);
    InputFilter[] FilterArray = new InputFilter[1];
    FilterArray[0] = new InputFilter.LengthFilter(50);
    renameField.setFilters(FilterArray);
    renameField.setText(selectedName);
    renameField.setHint(getString(R.string.gs_tv_hint));
    builder.setView(renameField);
    builder.setNeutralButton(getString(android.R.string.cancel), new PreviousDismissListener(this));
    builder.setPositiveButton(getString(android.R.string.ok), new RenameGameListener(this));
    builder.show();
  }

  public void refreshList() {
    // The old cursor is closed before a new query replaces it.
    if (games != null) {
      games.close();
    }

    // All three arrows are cleared so that only the active column ends up with one.
    nameSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    dateSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    playerSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

    // The query argument always equals sortMode. For example, sortMode 3 queries with 3 and puts
    // an up arrow on the date button, while 2 queries with 2 and puts a down arrow there.
    switch (sortMode) {
      case 0:
      case 1:
        if (sortMode != 0) {
          games = dbHelper.queryPrevGames(1);
          nameSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.arrow_up_float, 0);
        } else {
          games = dbHelper.queryPrevGames(0);
          nameSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.arrow_down_float, 0);
        }
        break;
      case 2:
      case 3:
        if (sortMode != 2) {
          games = dbHelper.queryPrevGames(3);
          dateSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.arrow_up_float, 0);
        } else {
          games = dbHelper.queryPrevGames(2);
          dateSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.arrow_down_float, 0);
        }
        break;
      case 4:
      case 5:
        if (sortMode != 4){
          games = dbHelper.queryPrevGames(5);
          playerSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.arrow_up_float, 0);
        } else{
          games = dbHelper.queryPrevGames(4);
          playerSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.arrow_down_float, 0);
        }
    }

    // A new adapter is built over each new cursor rather than swapping the cursor in place.
    adapter = new GameHistoryAdapter(this, games);
    setListAdapter(adapter);

    
  }

  public void shareAll() {
    tracker.trackEvent("intent_share", getLocalClassName(), "All", 0);
    // Opens a PlayerDao just for the selected game and closes it once the intent is built, before
    // the chooser starts.
    gameData = new PlayerDao(this, selectedId);
    // load in current data from SQL
    AlcoholTimeline allTimeline = new AlcoholTimeline(gameData.queryAllPlayers(), gameData);
    ShareIntentBuilder shareIntentBuilder = new ShareIntentBuilder(getApplicationContext());
    Intent shareIntent = shareIntentBuilder.buildAllIntent(allTimeline);
    gameData.close();

    // send shareIntent in the activity
    startActivity(Intent.createChooser(shareIntent, getString(R.string.util_share_via)));
  }

  /**
   * Each button toggles its own pair of values. Date starts at 2 and flips between 2 and 3; name
   * starts at 1 and flips between 1 and 0; player starts at 4 and flips between 4 and 5. For
   * example, from mode 2, one click on name gives 1 (up arrow) and a second click gives 0.
   */
  public void changeSort(View view) {
    switch (view.getId()) {
      case R.id.ps_sort_date:
        sortMode = (sortMode == 2) ? 3 : 2;
        tracker.trackEvent("prev_sort", "click", "date", sortMode);
        sortBy = "date";
        break;

      case R.id.ps_sort_name:
        sortMode = (sortMode == 1) ? 0 : 1;
        tracker.trackEvent("prev_sort", "click", "name", sortMode);
        sortBy = "name";
        break;
      case R.id.ps_sort_player:
        sortMode = (sortMode == 4) ? 5 : 4;
        tracker.trackEvent("prev_sort", "click", "duration", sortMode);
        sortBy = "player";
        break;
    }
    refreshList();
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.ps_ctx_share:
        shareAll();
        break;
      case R.id.ps_ctx_rename:
        tracker.trackEvent("game_options", "edit", getLocalClassName(), 0);
        showRenameDialog();
        break;
      case R.id.ps_ctx_delete:
        showDeleteDialog();
        break;
    }
    return super.onContextItemSelected(item);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.previous_screen);
    helper = new DrinkHelper();
    dbHelper = new GameDao(this);
    registerForContextMenu(getListView());
    nameSortButton = (Button) findViewById(R.id.ps_sort_name);
    dateSortButton = (Button) findViewById(R.id.ps_sort_date);
    playerSortButton = (Button) findViewById(R.id.ps_sort_player);
    prefs = getSharedPreferences("PreviousScreenPrefs", Context.MODE_PRIVATE);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo info) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.previous_screen_context_menu, menu);
    AdapterView.AdapterContextMenuInfo acmi = (AdapterContextMenuInfo) info;
    selectedId = acmi.id;
    // The name is looked up now and used as the menu header and later as the dialog titles.
    selectedName = dbHelper.getPrevGameName(selectedId);
    menu.setHeaderTitle(selectedName);
    super.onCreateContextMenu(menu, v, info);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.previous_screen_options_menu, menu);
    return true;
  }

  @Override
  protected void onListItemClick(ListView l, View v, int position, long id) {
    Intent intent = new Intent(this.getApplicationContext(), PrevGameScreen.class);
    // The "id" extra is what PrevGameScreen reads as its game id.
    intent.putExtra("id", id);
    startActivity(intent);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.opt_prs_settings:
        startActivity(new Intent(this, SettingsMenu.class));
        break;

    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    dbHelper.close();
    // Saves sortMode under "sort" with commit, then logs an "end" event with the last column label
    // and mode.
    Editor editor = prefs.edit();
    editor.putInt("sort", sortMode);
    editor.commit();
    tracker.trackEvent("prev_sort", "end", sortBy, sortMode);
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    helper.applyFullscreen(this);
    // Mode 2 (date, down arrow) when nothing has been saved yet.
    sortMode = prefs.getInt("sort", 2);
    refreshList();
  }
}
