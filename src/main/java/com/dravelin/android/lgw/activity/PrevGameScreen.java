/*
 * Shows one finished game: a header with the game's details, a list of its players with a footer
 * button, options to rename, delete or share the game, and a context menu to share a single
 * player. The game id comes from the launching intent's "id" extra, and onCreate opens a PlayerDao
 * for that game plus a GameDao. onResume rebuilds the stats task, the game name, the header and
 * the list each time the screen returns, so changes made elsewhere show up. Sharing goes either
 * through an Android chooser intent or through FacebookShareManager. For Facebook, the
 * pendingShare flag links shareOnFacebook, onActivityResult and onResume, so a share started
 * before login is retried once after the login result arrives.
 */
package com.dravelin.android.lgw.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dravelin.android.lgw.R;
import com.dravelin.android.lgw.adapter.PlayerListAdapter;
import com.dravelin.android.lgw.db.GameDao;
import com.dravelin.android.lgw.db.PlayerDao;
import com.dravelin.android.lgw.util.AlcoholTimeline;
import com.dravelin.android.lgw.util.DrinkHelper;
import com.dravelin.android.lgw.util.DrinkHistory;
import com.dravelin.android.lgw.util.FacebookShareManager;
import com.dravelin.android.lgw.util.ShareIntentBuilder;
import com.dravelin.android.lgw.util.TaskManager;
import com.google.ads.AdView;
import com.mobfox.sdk.MobFoxView;

import java.io.File;

public class PrevGameScreen extends TrackedAdListActivity {

  GameDao dbHelper;
  LinearLayout topContainer;
  /**
   * Overwritten in onCreate by the intent's "id" extra, which is -1 when the extra is absent.
   */
  long gameId = 1;
  private PlayerDao gameData;
  /**
   * Row id of the player that was long-pressed, set in onCreateContextMenu and read later by
   * sharePlayer.
   */
  private long selectedId;
  private String selectedName;
  private TaskManager gameStats;
  DrinkHelper helper;
  String gameName;
  private SharedPreferences facebookPrefs;
  private FacebookShareManager facebookHelper;
  EditText renameField;
  /**
   * Becomes true after any Facebook authorization result. While it is true, onResume retries the
   * share and shareOnFacebook will not start another authorization; shareAllOnFacebook clears it.
   */
  private boolean pendingShare = false;


  /**
   * Deletes children depth-first because File.delete only removes a directory once it is empty;
   * the file or directory itself is deleted last.
   */
  final void deleteRecursively(File file) {
    if (file.isDirectory())
      for (File child : file.listFiles()) {
        deleteRecursively(child);
      }
    file.delete();
  }

  /**
   * Requeries every player of this game and lets the activity manage the cursor's lifecycle. The
   * adapter also receives the current TaskManager, so this must run after onResume rebuilds
   * gameStats.
   */
  private void populateList() {
    Cursor playerC = gameData.queryAllPlayers();
    startManagingCursor(playerC);
    PlayerListAdapter adapter = new PlayerListAdapter(this, playerC, gameId, gameStats);
    setListAdapter(adapter);
  }

  final String getGamesDir() {
    // Ends with a separator, e.g. "<filesDir>/games/", so callers can append a file name directly.
    return getFilesDir() + File.separator + "games" + File.separator;
  }

  private void showDeleteDialog() {
    AlertDialog.Builder alert = new AlertDialog.Builder(this);
    // The title includes the current game name. Confirming is handled by DeletePrevGameListener,
    // which receives this activity.
    alert.setTitle(getString( R.string.prs_title_delete, gameName));
    alert.setNeutralButton(getString(android.R.string.cancel), new PrevGameDismissListener(this));
    alert.setPositiveButton(getString(android.R.string.yes), new DeletePrevGameListener(this));
    alert.show();
  }

  private void showRenameDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(getString(R.string.util_title_rename, gameName));
    // Kept in a field so the text can still be read after this method returns. It is prefilled
    // with the current name and limited to 50 characters by the LengthFilter.
    renameField = new EditText(this);
    InputFilter[] FilterArray = new InputFilter[1];
    FilterArray[0] = new InputFilter.LengthFilter(50);
    renameField.setFilters(FilterArray);
    renameField.setText(gameName);
    renameField.setHint(getString(R.string.gs_tv_hint));
    builder.setView(renameField);
    builder.setNeutralButton(getString(android.R.string.cancel), new PrevGameCancelListener(this));
    builder.setPositiveButton(getString(android.R.string.ok), new RenamePrevGameListener(this));
    builder.show();
  }

  protected void setupHeader() {
    // Try to populate the header with previous game information.
    topContainer = (LinearLayout) findViewById(R.id.game_screen_top);
    // setupHeader runs on every resume, so the old header is cleared first; otherwise a second
    // copy would be inflated into the same container.
    topContainer.removeAllViews();
    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    dbHelper.addPrevGameHeader(gameId, topContainer, inflater);

    // Build.VERSION.SDK holds the API level as a string. Below level 8, the header's Facebook
    // share button is hidden.
    if (Integer.parseInt(Build.VERSION.SDK) < 8) {
      ImageButton share = (ImageButton) topContainer.findViewById(R.id.gs_prev_btn_facebook);
      share.setVisibility(View.GONE);
    }
  }

  /**
   * Always builds the post parameters from all players. With a valid session it posts them right
   * away. Otherwise it starts authorization only when no auth result is pending, so a cancelled
   * login that comes back through onResume does not open the login again.
   */
  public void shareOnFacebook(){
    // load in current data from SQL
    AlcoholTimeline allTimeline = new AlcoholTimeline(gameData.queryAllPlayers(), gameData);
    ShareIntentBuilder shareIntentBuilder = new ShareIntentBuilder(getApplicationContext());
    Bundle postParams = shareIntentBuilder.buildAllBundle(allTimeline);

    if(facebookHelper.facebook.isSessionValid()){
      facebookHelper.shareFeed(this, postParams, true);
    } else {
      if(!pendingShare){
        facebookHelper.authorize(this);
      }
    }
  }

  public void sharePlayer() {
    tracker.trackEvent("intent_share", getLocalClassName(), "Player", 1);
    // load in current data from SQL
    AlcoholTimeline playerTimeline = new AlcoholTimeline(gameData.queryPlayersIn(new long[] {selectedId}), gameData) ;
    DrinkHistory history = new DrinkHistory(gameData.queryAllPlayerHistory(selectedId), this);
    ShareIntentBuilder shareIntentBuilder = new ShareIntentBuilder(getApplicationContext());
    Intent shareIntent = shareIntentBuilder.buildSingleIntent(playerTimeline, history, true);

    // send shareIntent in the activity
    startActivity(Intent.createChooser(shareIntent, getString(R.string.util_share_via)));
  }

  public void shareAll() {
    tracker.trackEvent("intent_share", getLocalClassName(), "All", 0);
    // load in current data from SQL
    AlcoholTimeline allTimeline = new AlcoholTimeline(gameData.queryAllPlayers(), gameData);
    ShareIntentBuilder shareIntentBuilder = new ShareIntentBuilder(getApplicationContext());
    Intent shareIntent = shareIntentBuilder.buildAllIntent(allTimeline);

    // send shareIntent in the activity
    startActivity(Intent.createChooser(shareIntent, getString(R.string.util_share_via)));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The result goes to the Facebook SDK first. On RESULT_OK with neither an "error" nor an
    // "error_type" extra, the token and expiry are copied into the SDK, saved in FacebookPrefs and
    // followed by startSync.
    facebookHelper.facebook.authorizeCallback(requestCode, resultCode, data);
    if(resultCode == RESULT_OK){
      String error = data.getStringExtra("error");
      if (error==null) error = data.getStringExtra("error_type");
      if(error==null){
        facebookHelper.facebook.setAccessToken(data.getStringExtra("access_token"));
        facebookHelper.facebook.setAccessExpiresIn(data.getStringExtra("expires_in"));
        SharedPreferences.Editor editor = facebookPrefs.edit();
        editor.putString("access_token", facebookHelper.facebook.getAccessToken());
        editor.putLong("access_expires", facebookHelper.facebook.getAccessExpires());
        editor.commit();
        facebookHelper.startSync();
      }
    }
    // Set whatever the result was. onResume runs after this callback, sees the flag and calls
    // shareOnFacebook again.
    pendingShare = true;
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Share is the only item handled here; all items still reach the superclass.
      case R.id.pgs_ctx_share:
        sharePlayer();
        break;
    }
    return super.onContextItemSelected(item);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The content view and both ad views are assigned before super.onCreate, so they are in place
    // when the superclass's onCreate runs.
    setContentView(R.layout.game_screen);
    adView = (AdView) findViewById(R.id.adview);
    mobFoxView = (MobFoxView) findViewById(R.id.foxview);
    super.onCreate(savedInstanceState);
    helper = new DrinkHelper();
    Intent intent = getIntent();
    gameId = intent.getLongExtra("id", -1);
    gameData = new PlayerDao(this, gameId);
    dbHelper = new GameDao(this);

    Button showAllPlayers = new Button(this);
    // Converts 45 dp to pixels for the screen's density; for example, at density 1.5 that is 67.5,
    // which the int cast truncates to 67.
    int buttonHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, this.getResources().getDisplayMetrics());
    showAllPlayers.setHeight(buttonHeight);
    showAllPlayers.setOnClickListener(new OpenPlayersClickListener(this));
    showAllPlayers.setText(getString(R.string.gs_tv_show_all_players));
    // Added in onCreate, before populateList sets the adapter in onResume.
    getListView().addFooterView(showAllPlayers);

    registerForContextMenu(getListView());
    facebookPrefs = getSharedPreferences("FacebookPrefs", MODE_PRIVATE);
    facebookHelper = new FacebookShareManager(facebookPrefs, tracker);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo info) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.prev_game_screen_context_menu_player, menu);
    AdapterView.AdapterContextMenuInfo acmi = (AdapterContextMenuInfo) info;
    // acmi.id is the row id of the pressed player; it is stored so sharePlayer can use it if the
    // share item is chosen.
    selectedId = acmi.id;
    selectedName = gameData.getPlayerName(selectedId);
    menu.setHeaderTitle(selectedName);
    super.onCreateContextMenu(menu, v, info);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.prev_game_screen_options_menu, menu);
    return true;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Both DAOs stay open for the activity's whole life and are closed only here.
    gameData.close();
    dbHelper.close();
  }

  @Override
  protected void onListItemClick(ListView l, View v, int position, long id) {
    Intent intent = new Intent(this.getApplicationContext(), PlayerScreenPager.class);
    // The player id and this game's id are both passed, so PlayerScreenPager gets both values.
    intent.putExtra("gamerId", id);
    intent.putExtra("prevId", gameId);
    startActivity(intent);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.opt_pgs_share_game:
        shareAll();
        break;
      case R.id.opt_pgs_rename_game:
        tracker.trackEvent("game_options", "edit", "PrevGameScreen", 0);
        showRenameDialog();
        break;
      case R.id.opt_pgs_delete_game:
        showDeleteDialog();
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    helper.applyFullscreen(this);
    // Rebuilt on every resume, before populateList uses it. The name is reloaded too, so the
    // header and dialogs show a rename made meanwhile.
    gameStats = new TaskManager(this, gameData);
    gameName = dbHelper.getPrevGameName(gameId);
    setupHeader();
    populateList();
    if(pendingShare){
      shareOnFacebook();
    }
  }

  /**
   * The View parameter matches an XML onClick handler. Clearing pendingShare lets a share the user
   * starts begin a new authorization.
   */
  public void shareAllOnFacebook(View view){
    pendingShare = false;
    shareOnFacebook();
  }
}
