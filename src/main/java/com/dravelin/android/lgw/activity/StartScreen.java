/*
 * Main menu activity. onResume slides the menu buttons in, or, when the intent carries an
 * "endGame" extra, hides them and asks whether to save the finished game. A tap on a button starts
 * a slide-out animation; when it ends, StartScreenAnimationListener either opens nextIntent or
 * shows the save dialog for a new game. The dialog's buttons lead to startNewGame or
 * startSavedGame, and each runs a worker thread whose handler closes a progress dialog, then
 * restores the menu or opens the game screen. Fields are package-private so these listeners,
 * handlers and threads read and write them directly.
 */
package com.dravelin.android.lgw.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dravelin.android.lgw.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Start up screen which creates the various views of the game
 */

public class StartScreen extends TrackedActivity {
    /**
     * Name of a separate private preferences file, apart from the default preferences held in
     * prefs; only clearTopView writes to it here.
     */
    private final String prefsName = "GameScreenPrefs";

    /**
     * StartScreenNewGameThread replaces this DAO after deleting the current-game database file, so
     * code must read the field each time rather than keep a copy.
     */
    com.dravelin.android.lgw.db.PlayerDao currentGameDb;
    com.dravelin.android.lgw.db.GameDao drinkDb;
    private com.dravelin.android.lgw.util.DrinkHelper layoutHelper;
    private RelativeLayout continueLayout, newGameLayout, prevGamesLayout, manageAlcLayout;

    String gameName;
    EditText nameEdit;
    AlertDialog dialog;
    SharedPreferences prefs;
    /**
     * True while the screen was opened with an "endGame" extra and the save prompt is unresolved;
     * onResume sets it again on every resume.
     */
    boolean fromEndGame;
    /**
     * startingNewGame tells the animation listener whether the end of a slide-out shows the save
     * dialog or opens nextIntent.
     */
    boolean startingNewGame = false, pendingFlag = false;
    long savedTime, startTime;
    long endTime;
    int playerCount, averageGram;
    /**
     * Set by startScreenNav when a slide-out starts and used by StartScreenAnimationListener when
     * it ends.
     */
    Intent nextIntent;
    int mode, resultCode;
    Animation arrowFromRightAnim, arrowFromLeftAnim, arrowToRightAnim, arrowToLeftAnim;
    Animation.AnimationListener animationListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_screen);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        currentGameDb = new com.dravelin.android.lgw.db.PlayerDao(this);
        drinkDb = new com.dravelin.android.lgw.db.GameDao(this);
        layoutHelper = new com.dravelin.android.lgw.util.DrinkHelper();
        arrowFromRightAnim = AnimationUtils.loadAnimation(this, R.anim.arrow_from_r);
        arrowFromLeftAnim = AnimationUtils.loadAnimation(this, R.anim.arrow_from_l);
        arrowToRightAnim = AnimationUtils.loadAnimation(this, R.anim.arrow_to_r);
        arrowToLeftAnim = AnimationUtils.loadAnimation(this, R.anim.arrow_to_l);
        // Fill-after keeps a button at its slid-out position until the next screen covers it.
        arrowToLeftAnim.setFillAfter(true);
        arrowToRightAnim.setFillAfter(true);
        // One listener serves both slide-out animations; it acts on startingNewGame and
        // nextIntent, not on which animation ended.
        animationListener = new StartScreenAnimationListener(this);
        arrowToLeftAnim.setAnimationListener(animationListener);
        arrowToRightAnim.setAnimationListener(animationListener);
        // The first-start help listener is attached only while the "firstStart" key is missing
        // from the default preferences.
        if (!prefs.contains("firstStart")) arrowFromLeftAnim.setAnimationListener(new StartScreenFirstStartListener(this));
    }

    /* MENU OPTIONS */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.start_screen_options_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.opt_ss_settings:
                Intent i = new Intent(this, SettingsMenu.class);
                startActivity(i);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Both DAOs are closed on every pause.
        currentGameDb.close();
        drinkDb.close();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        layoutHelper.applyFullscreen(this);
        // Removes the help listener once the key has been written during this instance's life, so
        // help does not show again on later resumes.
        if (prefs.contains("firstStart")) arrowFromLeftAnim.setAnimationListener(null);
        continueLayout = (RelativeLayout) findViewById(R.id.ss_continue_game_rl);
        newGameLayout = (RelativeLayout) findViewById(R.id.ss_new_game_rl);
        prevGamesLayout = (RelativeLayout) findViewById(R.id.ss_prev_games_rl);
        manageAlcLayout = (RelativeLayout) findViewById(R.id.ss_manage_alc_rl);
        // The extra is read again on each resume; returnToMenu and the handlers remove it, so a
        // later resume shows the normal menu instead of the save prompt.
        if (getIntent().hasExtra("endGame")) fromEndGame = true;
        else fromEndGame = false;
        // The buttons stay hidden instead of sliding in while the save prompt decides what happens
        // next.
        if (fromEndGame) {
            continueLayout.setVisibility(View.INVISIBLE);
            newGameLayout.setVisibility(View.INVISIBLE);
            prevGamesLayout.setVisibility(View.INVISIBLE);
            manageAlcLayout.setVisibility(View.INVISIBLE);
            showSaveDialog();
        } else showMenuButtons();
    }

    /**
     * Each row layout id and its inner view id lead to the same action. Continue and previous
     * games slide left, new game and manage slide right; new game only sets startingNewGame and
     * leaves nextIntent as it was.
     */
    public void startScreenNav(View v) {
        switch (v.getId()) {
            case R.id.ss_continue_game_rl:
            case R.id.ss_continue_game:
            	continueLayout.startAnimation(arrowToLeftAnim);
                nextIntent = new Intent(getApplicationContext(), GameScreen.class);
                break;
            case R.id.ss_new_game_rl:
            case R.id.ss_new_game:
            	newGameLayout.startAnimation(arrowToRightAnim);
                startingNewGame = true;
                break;
            case R.id.ss_prev_games_rl:
            case R.id.ss_prev_games:
            	prevGamesLayout.startAnimation(arrowToLeftAnim);
                nextIntent = new Intent(getApplicationContext(), PreviousScreen.class);
                break;
            case R.id.ss_manage_alc_rl:
            case R.id.ss_manage_alc:
            	manageAlcLayout.startAnimation(arrowToRightAnim);
                nextIntent = new Intent(getApplicationContext(), ManageScreen.class);
                break;
        }
    }

    private void showContinueIfRunning() {
        // The continue row appears only when the "runningGame" preference is true, and missing
        // counts as false; StartScreenNewGameThread writes this flag.
        if (prefs.getBoolean("runningGame", false)) {
        	continueLayout.setVisibility(View.VISIBLE);
        	continueLayout.startAnimation(arrowFromRightAnim);
        } else continueLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Slide-in directions alternate down the menu: new game from the left, previous games from the
     * right, manage from the left.
     */
    final void showMenuButtons() {
    	showContinueIfRunning();
        newGameLayout.setVisibility(View.VISIBLE);
        prevGamesLayout.setVisibility(View.VISIBLE);
        manageAlcLayout.setVisibility(View.VISIBLE);
        newGameLayout.startAnimation(arrowFromLeftAnim);
        prevGamesLayout.startAnimation(arrowFromRightAnim);
        manageAlcLayout.startAnimation(arrowFromLeftAnim);
    }

    final void showSaveDialog() {
        // Reset first, so a later continue, previous or manage tap opens its intent instead of
        // this dialog.
        startingNewGame = false;
        savedTime = currentGameDb.getFirstHistoryTime();
        // -1 from getFirstHistoryTime means the current game has no history, so there is nothing
        // to save: an "empty" event is logged and a new game starts at once.
        if (savedTime != -1) {
            Date d = new Date(savedTime);
            SimpleDateFormat df = new SimpleDateFormat(getString(R.string.util_format_date));
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getString(R.string.ss_title_save_game));
            nameEdit = new EditText(this);
            // The name is prefilled with the first history time in the localized date format, so
            // the user can save without typing.
            nameEdit.setText(df.format(d));
            nameEdit.setHint(getString(R.string.gs_tv_hint));
            alert.setView(nameEdit);
            // Back-key cancel and the negative button both return to the menu, delete starts a new
            // game without saving, and save starts the save flow.
            alert.setOnCancelListener(new StartScreenCancelListener(this));
            alert.setNegativeButton(getString(android.R.string.cancel), new StartScreenNegativeListener(this));
            alert.setNeutralButton(getString(R.string.ss_btn_delete), new StartScreenDeleteListener(this));
            alert.setPositiveButton(getString(R.string.ss_btn_save), new StartScreenSaveListener(this));
            dialog = alert.create();
            dialog.show();
        } else {
            tracker.trackEvent("games", "empty", "", 1);
            startNewGame();
        }
    }

    /**
     * Clearing the flag and removing the extra keep the next onResume from opening the save prompt
     * again.
     */
    final void returnToMenu() {
        showMenuButtons();
        fromEndGame = false;
        getIntent().removeExtra("endGame");
    }

    final void startNewGame() {
        // The progress dialog is indeterminate and cannot be cancelled; StartScreenLoadHandler
        // dismisses it once the worker thread sends its message.
        ProgressDialog pd = ProgressDialog.show(this, "", getString(R.string.ss_pd_starting), true, false);
        StartScreenLoadHandler handler = new StartScreenLoadHandler(this, pd);
        new StartScreenNewGameThread(this, handler).start();
    }

    final void startSavedGame() {
        ProgressDialog pd = ProgressDialog.show(this, "", getString(R.string.ss_pd_starting), true, false);
        StartScreenGameHandler handler = new StartScreenGameHandler(this, pd);
        // Same pattern as startNewGame, with StartScreenGameHandler closing the dialog when
        // GameEndThread messages it.
        new GameEndThread(this, handler).start();
    }

    /**
     * Ends with a separator so callers can append a name directly, as in getGamesDir() +
     * "curr_game".
     */
    final String getGamesDir() {
        return getFilesDir() + File.separator + "games" + File.separator;
    }

    final String getCurrentPicsDir() {
        return getGamesDir() + "curr_game" + File.separator + "pics";
    }

    /**
     * Called on the new-game worker thread, so the stored topView is reset before the game screen
     * opens.
     */
    final void clearTopView() {
        // commit() writes before returning, so the value is stored before the new-game thread
        // signals its handler.
        SharedPreferences.Editor ed = getSharedPreferences(prefsName, MODE_PRIVATE).edit();
        ed.putInt("topView", 0);
        ed.commit();
    }

    final void showFirstStartHelp() {
        // The moment the help is shown is passed to the cancel listener.
        long time = System.currentTimeMillis();
        AlertDialog.Builder help = new AlertDialog.Builder(this);
        help.setTitle(getString(R.string.ss_title_first_start));
        help.setMessage(Html.fromHtml(getString(R.string.ss_help_msg)));
        help.setPositiveButton(getString(android.R.string.ok), new StartCancelClickListener(this));
        help.setOnCancelListener(new FirstStartCancelListener(this, time));
        help.show();
    }
}
