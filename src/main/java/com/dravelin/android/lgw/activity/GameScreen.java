/*
 * An Android list activity that runs a party drinking round: it lists players, adds or edits them
 * through a dialog with a stock avatar or a camera photo, and switches a top panel between four
 * view states (add players, start next round, a flipper cycling through active players, and the
 * current task). Round results and player option changes are saved on worker threads behind a
 * non-cancelable progress dialog, each given a handler. Helper listener, thread and timer classes
 * receive `this` and share its package-private fields, so `viewState`, `currTask`, `currentId` and
 * the dialog widgets act as shared state. onPause writes the open dialog, view state, flipper
 * speed and current task into the "GameScreenPrefs" preferences, and onResume rebuilds sounds, the
 * list and the screen from those keys. onCreate must run first, because it creates the DAOs, the
 * inflater and `prefs` that everything else uses.
 */
package com.dravelin.android.lgw.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.dravelin.android.lgw.R;
import com.dravelin.android.lgw.adapter.EnteredPlayerAdapter;
import com.dravelin.android.lgw.adapter.PlayerAdapter;
import com.dravelin.android.lgw.adapter.TaskOptionAdapter;
import com.dravelin.android.lgw.db.GameDao;
import com.dravelin.android.lgw.db.PlayerDao;
import com.dravelin.android.lgw.util.AlcoholTimeline;
import com.dravelin.android.lgw.util.DrinkHelper;
import com.dravelin.android.lgw.util.DrinkHistory;
import com.dravelin.android.lgw.util.NotificationReceiver;
import com.dravelin.android.lgw.util.ShareIntentBuilder;
import com.dravelin.android.lgw.util.TaskManager;
import com.google.ads.AdView;
import com.mobfox.sdk.MobFoxView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class GameScreen extends TrackedAdListActivity implements
		View.OnClickListener {

	/**
	 * Total avatar count: indices 0 to 11 are the male set and 12 to 23 the female set, as
	 * setupPicChooser splits them at AVATARCOUNT / 2.
	 */
	private static final int AVATARCOUNT = 24;
	/**
	 * Request code for the camera intent started in addImage and matched in onActivityResult.
	 */
	private static final int INTENT_CAMERA = 534;

	PlayerDao gamerDb;
	GameDao gameDb;
	DrinkHelper helper;

	PlayerAdapter gamerList;

	ProgressDialog pDialog;
	private AlertDialog dialog;
	boolean addGamer = false;
	/**
	 * Integer.MIN_VALUE means no stored choice, and -1 means a camera photo; any other value is an
	 * avatar index that seeds the chosen image's tag in showAddPlayerDialog.
	 */
	int choosenPicId = Integer.MIN_VALUE;
	boolean male = true;
	ImageView choosenImg;
	RadioButton maleButton;
	RadioButton femaleButton;
	private LinearLayout gridLayout;
	LayoutInflater inflater;

	private SharedPreferences prefs;

	/**
	 * Set by onCreateContextMenu, by the editGamerId preference when a dialog is restored, and by
	 * the editPlayerId intent extra; the edit, delete, share and toggle actions read it.
	 */
	long selectedPlayerId;
	AutoCompleteTextView nameInput;
	private String gamerName;
	/**
	 * Cursor behind the player list adapter; loadPlayerList closes the old one before replacing
	 * it, and the deactivate action requeries it so the list refreshes.
	 */
	Cursor c;
	boolean editGamer = false;
	boolean dialogClosed;
	boolean isFree;
	boolean isTwice;

	// SoundPool
	SoundPool soundPool;
	int klingId;
	int clickId;
	TaskManager currTask;
	int currentId;
	String currentName;
	// Options
	AlertDialog optionsDialog;
	boolean soundEnabled;
	Vibrator vibrator;
	Spinner taskSpinner;
	float velocity;
	// TimerTask
	private CountDownTimer timer;
	// Strip
	private SoundPool stripSound;
	private int stripId;
	Vibrator taskVibrator;
	boolean isSaving;

	// Free sound
	private int freeId;
	// chicken sound
	SoundPool chickenSound;
	int chickenId;
	private int twiceId;
	GestureDetector gestureDetector;
	// ViewState
	// 0 = AddGamer
	// 1 = StartNextRound
	// 2 = FindNextGamer
	// 3 = Task
	int viewState;
	/**
	 * When true before a striptease task is shown, updateTaskView starts vibration and sound;
	 * startFlipping and onResume outside state 3 set it true, so each new striptease starts
	 * active.
	 */
	boolean stripping;

	View.OnTouchListener touchListener;

	/**
	 * Adds one clickable avatar per index in the half-open range [offset, length), so the second
	 * argument is an end index, not a count; each view carries its index both as its tag and in
	 * its click listener.
	 */
	private void addPicButtons(int offset, int length) {
		for (int i = offset; i < length; i++) {

			ImageView newImg = new ImageView(getApplicationContext());
			newImg.setImageDrawable(this.getResources().getDrawable(
					helper.getAvatarIcon(i)));
			newImg.setTag(i);
			newImg.setOnClickListener(new AvatarClickListener(this, i));
			gridLayout.addView(newImg);

		}
	}

	/**
	 * Reads the player row straight from the returned cursor without moving it, then opens the
	 * edit dialog prefilled with it.
	 */
	private void loadPlayer(long id) {

		Cursor c = gamerDb.queryPlayer(id);

		gamerName = c.getString(c.getColumnIndex("name"));
		choosenPicId = c.getInt(c.getColumnIndex("pic"));

		// In the male column, 0 means male and 1 female.
		if (c.getInt(c.getColumnIndex("male")) == 0) {
			male = true;
		} else {
			male = false;
		}

		// Must come after choosenPicId and male are set, because the dialog seeds its image and
		// avatar set from them, and before nameInput and the radio buttons are used, because it is
		// what assigns them.
		this.showAddPlayerDialog(false);

		nameInput.setText(gamerName);

		// The female radio button is checked only now, since the buttons exist only once the
		// dialog has been inflated.
		if (c.getInt(c.getColumnIndex("male")) == 1) {
			maleButton.setChecked(false);
			femaleButton.setChecked(true);
		}

		c.close();
	}

	/**
	 * Builds one row per player in the cursor, each with a name, a status label derived from the
	 * gram column, a picture and a checkbox, and shows them in a dialog; the cursor is consumed
	 * and closed here, so callers must not use it afterwards.
	 */
	void showPlayerList(Cursor c) {

		ScrollView chooseOptions = new ScrollView(this);
		LinearLayout drinkOptLayout = new LinearLayout(this);
		drinkOptLayout.setOrientation(LinearLayout.VERTICAL);

		View playerTemplate;
		int length;
		c.moveToFirst();
		length = c.getCount();

		CheckBox drinkBox;
		ImageView playerImg;
		TextView gramView;
		Drawable icon;
		FreePlayerCheckListener checkListener = new FreePlayerCheckListener(this);
		Bitmap myBitmap;
		for (int i = 0; i < length; i++) {
			playerTemplate = inflater.inflate(
					R.layout.game_screen_task_options_player, null);

			gramView = (TextView) playerTemplate
					.findViewById(R.id.gs_task_options_player_name);
			gramView.setText(c.getString(c.getColumnIndex("name")));

			gramView = (TextView) playerTemplate
					.findViewById(R.id.gs_task_options_player_status);
			// The gram column is read as a string and parsed with Double.valueOf, so a non-numeric
			// value would throw NumberFormatException.
			gramView.setText(this.getString(helper.getStatLabelRes(Double
					.valueOf(c.getString(c.getColumnIndex("gram"))))));
			// A pic of -1 marks a camera photo; its small version is loaded from pics/pic<id>s.jpg
			// under the current game directory, the same directory getPicDir returns.
			if (c.getInt(c.getColumnIndex("pic")) == -1) {

				myBitmap = BitmapFactory.decodeFile(getFilesDir() + File.separator
						+ "games" + File.separator + "curr_game" + File.separator
						+ "pics" + File.separator + "pic"
						+ c.getInt(c.getColumnIndex("_id")) + "s.jpg");
				playerImg = (ImageView) playerTemplate
						.findViewById(R.id.gs_task_options_player_img);
				playerImg.setImageBitmap(myBitmap);

			} else {
				icon = this.getResources().getDrawable(
								helper.getAvatarIcon(c.getInt(c
										.getColumnIndex("pic"))));
				playerImg = (ImageView) playerTemplate
						.findViewById(R.id.gs_task_options_player_img);
				playerImg.setImageDrawable(icon);

			}
			drinkBox = (CheckBox) playerTemplate
					.findViewById(R.id.gs_task_options_player_cb);

			drinkBox.setOnCheckedChangeListener(checkListener);
			// Badge 1: free drink
			if (currTask.hasBadge(Long.valueOf(c.getInt(c.getColumnIndex("_id"))),
					1)) {
				
				ImageView freeDrink = (ImageView) playerTemplate
						.findViewById(R.id.gs_task_options_player_free);
				freeDrink.setImageDrawable(this.getResources().getDrawable(
						(R.drawable.bgd_free_grey)));
				freeDrink.setOnClickListener(new FreePlayerIconClickListener(this));
			}
			// The row tag holds the player id, so code walking drinkOptLayout later can map each
			// checkbox row back to its player.
			playerTemplate.setTag(c.getInt(c.getColumnIndex("_id")));
			drinkOptLayout.addView(playerTemplate);
			c.moveToNext();
		}

		c.close();
		chooseOptions.addView(drinkOptLayout);

		// Build drink options
		AlertDialog.Builder playerOptions = new AlertDialog.Builder(this);
		playerOptions.setTitle(getString(R.string.gs_title_anti_player));
		playerOptions.setView(chooseOptions);
		playerOptions.setPositiveButton(getString(R.string.gs_btn_done),
				new ApplyPlayerOptionsClickListener(this, drinkOptLayout));

		playerOptions.setNegativeButton(getString(android.R.string.cancel), new ShowDialogDismissListener(this));
		playerOptions.create().show();

	}

	/**
	 * isSaving is set first so that an onPause during state 3 falls back to view state 1 instead
	 * of persisting a task that is being saved.
	 */
	void savePlayers(LinearLayout drinkOptLayout) {
		isSaving = true;
		// Indeterminate and non-cancelable, so the user cannot act until the worker thread
		// finishes; onPause dismisses it if the activity leaves.
		pDialog = ProgressDialog.show(GameScreen.this, "",
				getString(R.string.gs_pd_saving), true, false);

		RefreshHandler requeryHandler = new RefreshHandler(this);
		// Start the thread
		PlayerOptionsApplyThread requery = new PlayerOptionsApplyThread(this,
				drinkOptLayout, requeryHandler);
		requery.start();

	}

	/**
	 * Reconciles the chosen image's tag with the selected gender and fills the avatar grid with
	 * that gender's half. A null tag means nothing is chosen yet, so the first avatar of the
	 * gender is used (0 or 12); -1 shows a photo. An avatar from the other half is shifted by 12,
	 * so tag 5 becomes 17 when switching to female, and 17 becomes 5 when switching back. Any
	 * other tag, including 24 or above, is drawn as it is.
	 */
	void setupPicChooser(boolean male, View dialogView) {
		// Choose Pic, Gender and EditName
		gridLayout = (LinearLayout) dialogView
				.findViewById(R.id.gs_add_dialog_stnd_imgs);
		// The grid is cleared first, because this runs again on every gender switch and would
		// otherwise add a second set of avatars.
		gridLayout.removeAllViews();

		if (choosenImg.getTag() == null) {
			if (male) {
				choosenImg.setTag(0);
				addPicButtons(0, AVATARCOUNT / 2);
			} else {
				choosenImg.setImageDrawable(this.getResources().getDrawable(
						helper.getAvatarBackground(AVATARCOUNT / 2)));
				choosenImg.setTag((AVATARCOUNT / 2));
				addPicButtons(AVATARCOUNT / 2, AVATARCOUNT);
			}
			
		} else if ((Integer) choosenImg.getTag() == -1) {
			// A fresh camera shot in tempb.jpg takes priority over the player's stored photo
			// pic<selectedPlayerId>b.jpg.
			File file = new File(getPicDir() + File.separator + "tempb.jpg");
			if (file.exists()) {
				Bitmap myBitmap = BitmapFactory.decodeFile(getPicDir()
						+ File.separator + "tempb.jpg");
				choosenImg.setImageBitmap(myBitmap);
			} else {
				Bitmap myBitmap = BitmapFactory.decodeFile(getPicDir()
						+ File.separator + "pic" + selectedPlayerId + "b.jpg");
				choosenImg.setImageBitmap(myBitmap);
			}
			if (male) {
				addPicButtons(0, AVATARCOUNT / 2);
			} else {
				addPicButtons(AVATARCOUNT / 2, AVATARCOUNT);
			}
		} else if ((Integer) choosenImg.getTag() < AVATARCOUNT / 2) {
			if (!male) {
				choosenImg.setImageDrawable(this.getResources().getDrawable(
						helper.getAvatarBackground((Integer) choosenImg
								.getTag()
								+ AVATARCOUNT / 2)));
				choosenImg.setTag((Integer) choosenImg.getTag() + AVATARCOUNT
						/ 2);

				addPicButtons(AVATARCOUNT / 2, AVATARCOUNT);
			} else {
				choosenImg.setImageDrawable(this.getResources().getDrawable(
						helper.getAvatarBackground((Integer) choosenImg
								.getTag())));
				addPicButtons(0, AVATARCOUNT / 2);
			}
		} else if ((Integer) choosenImg.getTag() < AVATARCOUNT) {

			if (male) {
				choosenImg.setImageDrawable(this.getResources().getDrawable(
						helper.getAvatarBackground((Integer) choosenImg
								.getTag()
								- AVATARCOUNT / 2)));
				choosenImg.setTag((Integer) choosenImg.getTag() - AVATARCOUNT
						/ 2);
				addPicButtons(0, AVATARCOUNT / 2);
			} else {
				choosenImg.setImageDrawable(this.getResources().getDrawable(
						helper.getAvatarBackground((Integer) choosenImg
								.getTag())));
				addPicButtons(AVATARCOUNT / 2, AVATARCOUNT);
			}

		} else {
			choosenImg.setImageDrawable(this.getResources().getDrawable(
					helper.getAvatarBackground((Integer) choosenImg.getTag())));
			if (male) {
				addPicButtons(0, AVATARCOUNT / 2);
			} else {
				addPicButtons(AVATARCOUNT / 2, AVATARCOUNT);
			}
		}
				
				
	}

	

	/**
	 * Closing the previous cursor first matters because onResume calls this on every resume.
	 */
	private void loadPlayerList() {
		if (c != null) {
			c.close();
		}
		c = gamerDb.queryAllPlayers();
		gamerList = new PlayerAdapter(GameScreen.this, c, currTask);
		
		this.setListAdapter(gamerList);
	}

	/**
	 * Returns <files>/games/curr_game/pics with no trailing separator, so callers add
	 * File.separator before the file name.
	 */
	final String getPicDir() {
		return getGamesDir() + "curr_game" + File.separator + "pics";
	}

	private String getGamesDir() {

		return getFilesDir() + File.separator + "games" + File.separator;
	}

	/**
	 * Vibrates with a repeating pattern: wait 0 ms, vibrate 300 ms, pause 500 ms, and repeat from
	 * index 0 until stopStripping cancels it. The sound loops forever (loop -1) on a pool with one
	 * stream.
	 */
	final void startStripping() {

		stripping = true;

		taskVibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
		long[] pattern = { 0, 300, 500 };
		taskVibrator
				.vibrate(pattern, 0);

		if (soundEnabled) {
			stripSound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			stripId = stripSound.load(this, R.raw.strip, 1);

			// Before API level 8, SoundPool has no load-complete listener and play returns 0 until
			// the sample has loaded, so this loop spins on the UI thread until playback starts.
			if (Integer.parseInt(Build.VERSION.SDK) < 8) {

				while (stripSound.play(stripId, 1.0f, 1.0f, 1, -1, 1.0f) == 0) {
				}
			} else {

				SoundPoolLoader.setLoadListener(stripSound, stripId);
			}
		}

	}

	/**
	 * Both resources are nulled after being released, so calling this repeatedly, or when
	 * stripping never started, does nothing.
	 */
	final void stopStripping() {
		stripping = false;
		if (taskVibrator != null) {
			taskVibrator.cancel();
			taskVibrator = null;
		}
		if (stripSound != null) {
			stripSound.release();
			stripSound = null;
		}
	}

	/**
	 * Schedules the notifications and tracks the alcohol consumed in this round.
	 */
	final void recordConsumption() {
		
		this.scheduleNotifications();
		
		// Example: glassSize 40 and percent 40 give 40 * 40 / 100 * 0.8 = 12.8, which rounds to 13
		// and is sent as the event value.
		double alcContent = 0.8;
		int alcoholGrams = (int) Math.round(currTask.glassSize * currTask.percent
				/ 100.0f * alcContent);
		
		tracker.trackEvent("round", "consume", currTask.glassName, alcoholGrams);
	}

	/**
	 * When notifications are enabled, sets a wake-up alarm for each player whose timeline expiry
	 * is more than one second in the future, delivered as a broadcast to NotificationReceiver with
	 * the player's id, name and picture and the game id.
	 */
	private void scheduleNotifications() {
		if(helper.isNotifyEnabled(this)) {
			
			Cursor allGamers = gamerDb.queryAllPlayers();
			
			AlcoholTimeline timeline = new AlcoholTimeline(allGamers, gamerDb);
			
			long gameId = gameDb.getUnsavedPrevGameId();
			
			AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			PendingIntent pending;
			for(int i=0; i<timeline.count; i++) {
				if(timeline.expiries[i] > System.currentTimeMillis() + 1000) {
					Intent intent = new Intent(this, NotificationReceiver.class);
					intent.putExtra("gamerId", timeline.ids[i]);
					intent.putExtra("gameId", gameId);
					intent.putExtra("name", timeline.names[i]);
					intent.putExtra("pic", timeline.pictures[i]);
					// The request code gameId*1000 + player id separates players and games;
					// scheduling the same player again in the same game yields an equal
					// PendingIntent, so AlarmManager replaces that player's earlier alarm.
					pending = PendingIntent.getBroadcast(getApplicationContext(),
							(int)(gameId*1000 + timeline.ids[i]), intent, 0);
					
					am.set(AlarmManager.RTC_WAKEUP, timeline.expiries[i], pending);
				}
			}	
		}
		
	}

	final void showNoAlcoholDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.gs_title_no_alc));
		builder.setMessage(getString(R.string.gs_msg_no_alc));
		builder.setPositiveButton(android.R.string.ok,
				new OpenManageScreenClickListener(this));
		builder.show();
	}

	/**
	 * The title uses gamerName, which onCreateContextMenu has already set for the long-pressed
	 * player.
	 */
	private void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.util_title_delete, gamerName));
		builder.setNeutralButton(getString(android.R.string.cancel), new DismissDialogListener(this));
		builder.setPositiveButton(getString(android.R.string.yes), new DeletePlayerClickListener(this));
		builder.show();
	}

	/**
	 * Listeners are cleared first so that only state 1 accepts touches and clicks on the panel; an
	 * unknown state leaves the content in place but without listeners.
	 */
	protected void updateTopView() {
		View toAdd;
		LinearLayout topView = (LinearLayout) findViewById(R.id.game_screen_top);
		topView.setOnClickListener(null);
		topView.setOnTouchListener(null);
		switch (viewState) {
		case 0:
			topView.removeAllViews();
			toAdd = inflater.inflate(
					R.layout.game_screen_add_player, null);
			topView.addView(toAdd);
			break;

		case 1:
			toAdd = inflater.inflate(
					R.layout.game_screen_task_start_next_round, null);
			// When the panel already holds a view, the new layout is swapped in by the animation
			// listener after the fade-out, instead of at once.
			if(topView.getChildAt(0) != null) {
				Animation anim = AnimationUtils.loadAnimation(GameScreen.this, android.R.anim.fade_out);
				topView.getChildAt(0).startAnimation(anim);
				anim.setAnimationListener(new ViewSwapAnimationListener(this, topView, toAdd));
			} else {
				topView.removeAllViews();
				topView.addView(toAdd);
			}
			topView.setOnTouchListener(touchListener);
			topView.setOnClickListener(GameScreen.this);
			break;

		case 2:
			toAdd = inflater.inflate(
					R.layout.game_screen_task_find_gamer, null);
			topView.removeAllViews();
			topView.addView(toAdd);
			break;

		case 3:
			toAdd = inflater.inflate(
					R.layout.game_screen_task, null);
			topView.removeAllViews();
			topView.addView(toAdd);
			break;

		default:
			break;
		}

	}

	/**
	 * Needs some available alcohol, otherwise it shows the no-alcohol dialog, and at least two
	 * active players, otherwise it shows a toast and returns to state 0. The flip interval is velo
	 * milliseconds and each in/out animation lasts velo - 100, so with 300 the cards change every
	 * 300 ms with 200 ms transitions.
	 */
	public void startFlipping(float velo) {
		stripping = true;
		Log.i("spinner", "Start: "+velo);
		Log.i("State", "findNext");

		if (gameDb.hasAnyAvailableAlcohol()) {
			Cursor c;
			int length;

			int idIndex;
			int nameIndex, picIndex;

			c = gamerDb.queryActivePlayers();
			length = c.getCount();

			// Pick id
			int start;
			int picId;

			// Inflater items
			View playerTemplate;
			TextView gramView;
			Drawable icon;
			Bitmap b;

			idIndex = c.getColumnIndex("_id");
			nameIndex = c.getColumnIndex("name");
			picIndex = c.getColumnIndex("pic");

			// The non-short-circuit & evaluates both comparisons; the result is the same as with
			// &&.
			if (length != 1 & length != 0) {
				viewState = 2;
				updateTopView();

				ViewFlipper vFlip = (ViewFlipper) findViewById(R.id.gs_player_flipper);

				velocity = velo;
				vFlip.setFlipInterval((int) velocity);
				Log.i("spinner", "Interval: "+velocity);
				Animation in = AnimationUtils.loadAnimation(this,
						R.anim.viewflipper_in);
				Animation out = AnimationUtils.loadAnimation(this,
						R.anim.viewflipper_out);
				in.setDuration((long) (velocity-100));
				out.setDuration((long) (velocity-100));
				vFlip.setInAnimation(in);
				vFlip.setOutAnimation(out);
				Log.i("spinner", "Animation: "+(velocity-100));
				in.setAnimationListener(new SpinnerFlipAnimationListener(this, vFlip, in, out));

				/*
				 * Setup next pseudo-random pic, never the same twice in a row
				 */

				Random ran = new Random();
				start = -1;
				// Builds ten cards from randomly chosen rows, never the same row twice in a row;
				// with two players the cards therefore strictly alternate.
				for (int i = 0; i < 10; i++) {
					picId = ran.nextInt(length);
					while (start == picId) {
						picId = ran.nextInt(length);
					}
					start = picId;
					c.moveToPosition(picId);
					playerTemplate = inflater.inflate(
							R.layout.game_screen_task_flipper, null);

					// The card's view id is the player id; stopFlipping reads it back as currentId
					// along with the shown name.
					playerTemplate.setId(c.getInt(idIndex));
					gramView = (TextView) playerTemplate
							.findViewById(R.id.gs_player_name);
					gramView.setText(c.getString(nameIndex));

					ImageView img = (ImageView) playerTemplate
							.findViewById(R.id.gs_player_img);

					if (c.getInt(picIndex) == -1) {

						b = BitmapFactory.decodeFile(getPicDir()
								+ File.separator + "pic"
								+ c.getInt(idIndex) + "b.jpg");

						img.setImageBitmap(b);
					} else {
						icon = this.getResources().getDrawable(
										helper
												.getAvatarBackground(c
														.getInt(picIndex)));
						img.setImageDrawable(icon);
					}
					vFlip.addView(playerTemplate);
					
				}
				c.close();
				vFlip.startFlipping();
				
			} else {
				helper.showToast(this, getString(R.string.gs_toast_too_less_player));
				c.close();

				viewState = 0;
				updateTopView();

			}
		} else {
			showNoAlcoholDialog();
		}

	}

	/**
	 * Center-crops the bitmap to a square on its shorter side and writes two JPEGs at quality 100:
	 * the shorter side scaled to PIC_DIMENSION goes to tempb.jpg, and scaled to half of it goes to
	 * temps.jpg. Example: a 120x160 portrait with 144 gives factors 1.2 and 0.6, a crop starting
	 * 20 px down of 120x120, and outputs of 144x144 and 72x72.
	 */
	public void saveScaledPics(Bitmap bitmap,
			int PIC_DIMENSION) {

		Bitmap scaledBitmap;
		Bitmap croppedBitmap;
		// Take smaller picture side
		float scaleFactor;
		float smallScaleFactor;

		int halfDimension = PIC_DIMENSION / 2;

		if (bitmap.getWidth() < bitmap.getHeight()) {
			scaleFactor = (float) PIC_DIMENSION / bitmap.getWidth();
			smallScaleFactor = (float) halfDimension / bitmap.getWidth();
		} else {
			scaleFactor = (float) PIC_DIMENSION / bitmap.getHeight();
			smallScaleFactor = (float) halfDimension / bitmap.getHeight();
		}

		// Prepare picture
		Matrix scale = new Matrix();
		Matrix scaleSmall = new Matrix();
		scale.postScale(scaleFactor, scaleFactor);
		scaleSmall.postScale(smallScaleFactor, smallScaleFactor);
		
			if (bitmap.getWidth() < bitmap.getHeight()) {
				croppedBitmap = Bitmap.createBitmap(bitmap, 0, (bitmap
						.getHeight() - bitmap.getWidth()) / 2, bitmap
						.getWidth(), (bitmap.getHeight() - (bitmap.getHeight() - bitmap.getWidth())), scale, true);
				scaledBitmap = Bitmap.createBitmap(bitmap, 0, (bitmap
						.getHeight() - bitmap.getWidth()) / 2, bitmap
						.getWidth(), (bitmap.getHeight() - (bitmap.getHeight() - bitmap.getWidth())), scaleSmall, true);
				
				} else {
				croppedBitmap = Bitmap.createBitmap(bitmap, (bitmap
						.getWidth() - bitmap.getHeight()) / 2, 0, bitmap
						.getWidth() - (bitmap.getWidth() - bitmap.getHeight()),
						bitmap.getHeight(), scale, true);
				scaledBitmap = Bitmap.createBitmap(bitmap, (bitmap
						.getWidth() - bitmap.getHeight()) / 2, 0, bitmap
						.getWidth() - (bitmap.getWidth() - bitmap.getHeight()),
						bitmap.getHeight(), scaleSmall, true);
				}
		

		ByteArrayOutputStream ss = new ByteArrayOutputStream();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, ss);
		scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

		File file = new File(getPicDir() + File.separator + "tempb.jpg");
		File small = new File(getPicDir() + File.separator + "temps.jpg");
		FileOutputStream fos;
		FileOutputStream sos;
		// If the pics directory is missing, createNewFile throws IOException, which is only
		// printed, and no file is written.
		try {
			file.createNewFile();
			small.createNewFile();
			fos = new FileOutputStream(file);
			sos = new FileOutputStream(small);

			fos.write(ss.toByteArray());
			sos.write(os.toByteArray());
			fos.close();
			sos.close();
		
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * With add true, sets addGamer and fills the name field's suggestions from previously entered
	 * players; with false, sets editGamer and titles the dialog with gamerName. onPause checks
	 * these flags to persist and restore the open dialog. The cancel, negative and positive
	 * actions all get the two temporary photo files.
	 */
	public void showAddPlayerDialog(boolean add) {
		String actAdding;
		String stopAdding;
		String doneAdding;
		if (add) {
			addGamer = true;

		} else {
			editGamer = true;

		}

		final View addPlayer = inflater.inflate(
				R.layout.game_screen_add_player_dialog, null);

		choosenImg = (ImageView) addPlayer
				.findViewById(R.id.gs_add_dialog_choosen_img);

		// MIN_VALUE leaves the tag null, so setupPicChooser falls back to the gender's first
		// avatar.
		if (choosenPicId != Integer.MIN_VALUE) {
			choosenImg.setTag(choosenPicId);
		}

		setupPicChooser(male, addPlayer);
		maleButton = (RadioButton) addPlayer
				.findViewById(R.id.gs_add_dialog_radio_male);

		maleButton.setOnClickListener(new GenderMaleClickListener(this, addPlayer));
		femaleButton = (RadioButton) addPlayer
				.findViewById(R.id.gs_add_dialog_radio_female);

		femaleButton.setOnClickListener(new GenderFemaleClickListener(this, addPlayer));

		nameInput = (AutoCompleteTextView) addPlayer
				.findViewById(R.id.gs_add_dialog_entered_name);
		if (add) {
			EnteredPlayerAdapter enteredPlayers = new EnteredPlayerAdapter(
					GameScreen.this.getApplicationContext(), gameDb
							.queryEnteredPlayers(), gameDb);
			nameInput.setAdapter(enteredPlayers);
			nameInput.setOnItemClickListener(new PlayerListItemClickListener(this, addPlayer));
		}

		// Setup the image preview
		File file = new File(getPicDir() + File.separator + "tempb.jpg");
		File small = new File(getPicDir() + File.separator + "temps.jpg");

		if (add) {
			actAdding = this.getString(R.string.gs_tv_add_new_player);
			stopAdding = getString(android.R.string.cancel);
			doneAdding = this.getString(R.string.gs_tv_add_player);
		} else {
			actAdding = this.getString(R.string.util_title_edit, gamerName);
			
			stopAdding = getString(android.R.string.cancel);
			doneAdding = this.getString(R.string.gs_tv_save_player);

		}

		// Dialog yes
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(actAdding);
		
		builder.setView(addPlayer);

		builder.setOnCancelListener(new DiscardPhotoCancelListener(this, file, small));
		builder
				.setNegativeButton(stopAdding, new DiscardPhotoClickListener(this, file, small));

		builder
				.setPositiveButton(doneAdding, new SavePlayerClickListener(this, add, file, small));

		dialog = builder.create();
		dialog.show();
	}

	public void addDrink(View v) {
		Intent intent = new Intent(this, AddDrinkScreen.class);
		startActivity(intent);
	}

	public void addGamer(View v) {
		male = true;
		this.showAddPlayerDialog(true);

	}

	/**
	 * addGamer or editGamer is still set after the dismiss, so onPause persists the dialog.
	 * onActivityResult then overwrites choosenPicId with -1 before onResume, which reopens the
	 * dialog showing the new tempb.jpg.
	 */
	public void addImage(View v) {
		dialog.dismiss();
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(takePictureIntent, INTENT_CAMERA);
	}

	/**
	 * Does nothing; in state 1 the panel also has a touch listener, and clicks reach here only to
	 * be ignored.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * From any state other than 0, switches to add mode and opens a new-player dialog; from add
	 * mode it returns to state 1. The menu item that calls this is enabled only in states 0 and 1.
	 */
	public void toggleAddMode() {
		if (viewState != 0) {
			viewState = 0;
			updateTopView();
			male = true;
			this.showAddPlayerDialog(true);
		} else {
			viewState = 1;
			updateTopView();
		}
	}

	/**
	 * Fills the task panel for currentId with the picture, name and task label. A mandatory task
	 * adds a spinner of the other active players. A drinking task shows the glass and, for task
	 * type 0 only, sets isTwice and isFree from badges 0 and 1. Otherwise the options button is
	 * disabled, a badge and label for the task type are shown, and type-specific sounds or the
	 * striptease toggle are set up.
	 */
	public void updateTaskView() {
		// Task view
		Cursor c;

		int idIndex;
		int picIndex;

		c = gamerDb.queryPlayer(currentId);

		idIndex = c.getColumnIndex("_id");
		picIndex = c.getColumnIndex("pic");

		ImageView img = (ImageView) findViewById(R.id.gs_player_img);

		if (c.getInt(picIndex) == -1) {

			Bitmap myBitmap = BitmapFactory.decodeFile(getPicDir()
					+ File.separator + "pic"
					+ c.getInt(idIndex) + "b.jpg");
			img.setImageBitmap(myBitmap);
		} else {
			img.setImageDrawable(this.getResources().getDrawable(
									helper.getAvatarBackground(c
											.getInt(picIndex))));
		}

		TextView gramView = (TextView) findViewById(R.id.gs_player_name);
		TextView drinkView = (TextView) findViewById(R.id.gs_task_text);

		gramView.setText(currentName);
		drinkView.setText(currTask.getLabel());
		
		RelativeLayout spinnerLayout = (RelativeLayout) findViewById(R.id.gs_task_spinner_rl);
		spinnerLayout.removeAllViews();
		if (currTask.isTaskMandatory()) {
			Cursor allActive = gamerDb.queryActivePlayersExcept(currentId);
			SimpleCursorAdapter playerSpinnerAdapter = new SimpleCursorAdapter(GameScreen.this,
					R.layout.game_screen_player, allActive, new String[] { "name" }, new int[] { R.id.gs_name_of_gamer });
			taskSpinner = new Spinner(this);
			taskSpinner.setLayoutParams(new TableLayout.LayoutParams(
					TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
			taskSpinner.setAdapter(playerSpinnerAdapter);
			spinnerLayout.addView(taskSpinner);

		} 
		if(currTask.isTask) {
			drinkView = (TextView) findViewById(R.id.gs_task_drink);
			// Reset on every call so a badge from the previous round does not carry into this one;
			// taskOptions passes isFree to buildOptions.
			isTwice = false;
			isFree = false;
			if (currTask.taskType == 0) {
				
				// Badge 0: twice
				if(currTask.hasBadge(Long.valueOf(c.getInt(idIndex)),0)){
					ImageView freeDrink = (ImageView) findViewById(R.id.gs_task_twice_badge);
					freeDrink.setImageDrawable(this.getResources().getDrawable(
							(R.drawable.bgd_twice)));
					isTwice = true;
				}
				
				drinkView.setText(this.getString(R.string.gs_tv_which_drink,
						currTask.glassLabel, currTask.glassName, currTask.mixLabel));
				// Badge 1: free drink
				if(currTask.hasBadge(Long.valueOf(c.getInt(idIndex)),1)){
					isFree = true;
				}
			
			} else {
				drinkView.setText(this.getString(R.string.gs_tv_which_drink,
						currTask.glassLabel, currTask.glassName, currTask.mixLabel));
			}
			// The player cursor is closed in each branch because the badge checks above still need
			// it.
			c.close();
		} else {
			ImageView freeDrink = (ImageView) findViewById(R.id.gs_task_twice_badge);
			drinkView = (TextView) findViewById(R.id.gs_task_drink);
			ImageButton startButton = (ImageButton) findViewById(R.id.gs_task_opt);
			startButton.setEnabled(false);
			Button doneButton = (Button) this.findViewById(R.id.gs_task_done);
			doneButton.setText(getString(R.string.gs_btn_okay));
			freeDrink
			.setImageDrawable(this.getResources().getDrawable(helper.getBgdDrawableRes(currTask.taskType)));
			
			drinkView
			.setText(this.getString(helper.getBgdLabelRes(currTask.taskType)));
			switch(currTask.taskType) {
			case 0:
				if(soundEnabled) {
					soundPool.play(twiceId, 1.0f, 1.0f, 1, 0, 1.0f);
				}
				break;
			case 1:
				if(soundEnabled) {
					soundPool.play(freeId, 1.0f, 1.0f, 1, 0, 1.0f);
				}
				break;
			case 2:
				// Striptease: the button toggles stripping
				startButton.setEnabled(true);
				// The button shows the deactivate image while stripping runs; the click listener
				// gets the button so it can flip the state.
				if(stripping) {
					startButton.setImageDrawable(this.getResources()
							.getDrawable(R.drawable.bgd_deactive));
					this.startStripping();
				} else {
					startButton.setImageDrawable(this.getResources()
							.getDrawable(R.drawable.bgd_active));
					this.stopStripping();
				}
				
				startButton.setOnClickListener(new ActiveToggleClickListener(this, startButton));
				break;

			default:

				break;
			}
			c.close();
		}
		
		
	}

	/**
	 * Uses the same isSaving and progress-dialog pattern as taskDone; onResume calls it when the
	 * launching intent carries a whoIds extra.
	 */
	public void saveWhoIds() {
		isSaving = true;
		pDialog = ProgressDialog.show(GameScreen.this, "",
				getString(R.string.gs_pd_saving), true, false);

		ClearExtrasHandler requeryHandler = new ClearExtrasHandler(this);
		// Start the thread
		ApplyAddedDrinkThread requery = new ApplyAddedDrinkThread(this, requeryHandler);
		requery.start();
	}

	public void sharePlayer() {
		tracker.trackEvent("intent_share", this.getLocalClassName(), "Player", 1);
		
		// AlcoholTimeline takes a cursor over an id set, so the single selected player is wrapped
		// in a one-element array.
		long[] current = new long[1];
		current[0] = selectedPlayerId;
		AlcoholTimeline alcTimeline = new AlcoholTimeline(gamerDb.queryPlayersIn(current), gamerDb);
		DrinkHistory content = new DrinkHistory(gamerDb.queryAllPlayerHistory(selectedPlayerId), GameScreen.this);
		
		Intent intent = new ShareIntentBuilder(getApplicationContext()).buildSingleIntent(alcTimeline, content, false);
		
	    startActivity(Intent.createChooser(intent, getString(R.string.util_share_via)));
	}

	/**
	 * Acts only on the finish_adding button and leaves add mode for state 1.
	 */
	public void finishAdding(View v) {
		switch (v.getId()) {
		case R.id.finish_adding:

			viewState = 1;
			updateTopView();

			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("State", "onActivityResult");
		switch (requestCode) {
		case INTENT_CAMERA:
			if (resultCode == RESULT_OK) {
				// Without an output URI, the camera returns only a small thumbnail bitmap in the
				// "data" extra, and that thumbnail is what gets scaled and saved.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				
				DisplayMetrics metrics = new DisplayMetrics();
				
				
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				
				
				// The stored size depends on screen density, 0.6 px per dpi for any other density.
				switch (metrics.densityDpi) {
				case (DisplayMetrics.DENSITY_LOW):
					saveScaledPics(bitmap, 72);
					break;
				case DisplayMetrics.DENSITY_MEDIUM:
					saveScaledPics(bitmap, 96);
					break;
				case DisplayMetrics.DENSITY_HIGH:
					saveScaledPics(bitmap, 144);
					break;
				case DisplayMetrics.DENSITY_XHIGH:
					saveScaledPics(bitmap, 192);
					break;
				default:
					// Integer arithmetic truncates: 480 dpi gives 288, and 213 dpi gives 639 / 5 =
					// 127.
					saveScaledPics(bitmap, metrics.densityDpi * 3 / 5);
				
				}
				SharedPreferences.Editor editor = prefs.edit();
				// -1 marks the choice as a photo, and onResume reads it back when it reopens the
				// dialog.
				editor.putInt("choosenPicId", -1);
				editor.commit();

				
						
			} 
			break;
		}
	}


	/**
	 * Each case acts on selectedPlayerId, which onCreateContextMenu set for the long-pressed row.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.gs_ctx_share:
			tracker.trackEvent("player_options", "share", this.getLocalClassName(), 0);
			sharePlayer();
			break;
			
		case R.id.gs_ctx_edit:
			tracker.trackEvent("player_options", "edit", this.getLocalClassName(), 0);
			// selectedPlayerId was set in onCreateContextMenu for the long-pressed row.
			loadPlayer(selectedPlayerId);
			break;

		case R.id.gs_ctx_deactivate:
			tracker.trackEvent("player_options", "de/activate", this.getLocalClassName(), 0);
			gamerDb.togglePlayerActive(selectedPlayerId);

			// The list's cursor is requeried so the row reflects the new active state.
			c.requery();
			break;
		case R.id.gs_ctx_delete:
			showDeleteDialog();
			break;

		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout and both ad views are set before super.onCreate runs.
		setContentView(R.layout.game_screen);
		adView = (AdView) findViewById(R.id.adview);
		mobFoxView = (MobFoxView) findViewById(R.id.foxview);
		
	    super.onCreate(savedInstanceState);
	    gamerDb = new PlayerDao(this);
	    gameDb = new GameDao(this);
	    helper = new DrinkHelper();
	    inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View footer = inflater.inflate(R.layout.game_screen_footer, null);
	    // The footer is added before onResume sets the list adapter; older Android versions
	    // require footers to be added before setListAdapter.
	    this.getListView().addFooterView(footer);
	    // onPause and onResume share these preferences.
	    prefs = this.getSharedPreferences("GameScreenPrefs", Context.MODE_PRIVATE);
	    
	    gestureDetector = new GestureDetector(new FlingGestureListener(this));
	    touchListener = new GameTouchListener(this);
	    
	    this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	  }
	
	/**
	 * info.id is the adapter row id, the player's _id; storing it along with the name prepares the
	 * share, edit, delete and toggle actions.
	 */
	@Override
	public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
		
		MenuInflater contextMenu = getMenuInflater();
		
		contextMenu.inflate(R.menu.game_screen_context_menu_player, menu);
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		selectedPlayerId = info.id;
		
		gamerName = gamerDb.getPlayerName(selectedPlayerId);
		
		menu.setHeaderTitle(gamerName);
		
		MenuItem toggle = menu.findItem(R.id.gs_ctx_deactivate);
		
		if (gamerDb.isPlayerActive(selectedPlayerId)){
			toggle.setTitle(this.getResources().getString(R.string.ctx_deactivate));
		} else {
			toggle.setTitle(this.getResources().getString(R.string.ctx_activate));
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	 @Override
	  public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.game_screen_options_menu, menu);
	    
	    return true;
	  }

	/**
	 * The clicked row's id is the player's _id and is passed to the player screen as gamerId.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(getApplicationContext(), PlayerScreenPager.class);
		intent.putExtra("gamerId", id);
		startActivity(intent);
	}
	
	
	
	  @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	   
	    case (R.id.opt_gs_settings):
	    	Intent preActivity = new Intent(this,
		    SettingsMenu.class);
		    startActivity(preActivity);
	    	break;
	    	
	    case (R.id.opt_gs_add_player):
	    	toggleAddMode();
	    	break;
	    	
	    case (R.id.opt_gs_end_game):
	    	Intent endGameIntent = new Intent(this.getApplicationContext(), StartScreen.class);
	        endGameIntent.putExtra("endGame", true);
	        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing StartScreen, so
	        // the game screen leaves the back stack.
	        endGameIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(endGameIntent);
	   
	    }
	    	
		return super.onOptionsItemSelected(item);
	  }

	  /**
	   * Dismisses the progress dialog and releases the sound pools, which onResume recreates, and
	   * then persists enough state to rebuild the screen. An open add or edit dialog is saved and
	   * dismissed. In state 2 the countdown is cancelled and the flip speed is kept. In state 3
	   * the current task is saved, or, if a save is in progress, the state falls back to 1.
	   */
	  @Override
	  protected void onPause() {
	    if (pDialog != null) {
	      pDialog.dismiss();
	    }

	    vibrator.cancel();
	    soundPool.release();
	    if (chickenSound != null) {
	      chickenSound.release();
	    }

	    SharedPreferences.Editor editPrefs = prefs.edit();
	    if (addGamer || editGamer) {
	      editPrefs.putBoolean("activeDialog", true);
	      editPrefs.putBoolean("isNewGamer", addGamer);
	      if (editGamer) {
	        editPrefs.putLong("editGamerId", selectedPlayerId);
	      }
	      editPrefs.putString("enteredName", nameInput.getText().toString());
	      editPrefs.putBoolean("male", maleButton.isChecked());
	      // The tag cannot be null here, because setupPicChooser gives a null tag a default avatar
	      // index whenever the dialog opens.
	      editPrefs.putInt("choosenPicId", (Integer) choosenImg.getTag());
	      dialog.dismiss();

	    } else {
	      // Clear picture change
	      if (choosenImg != null) {
	        // Clearing the tag makes the next dialog start from the gender's default avatar
	        // instead of the last pick.
	        choosenImg.setTag(null);
	      }      

	      editPrefs.putBoolean("activeDialog", false);

	    }
	    if (viewState == 2) {
	      
	      if (timer != null) {
	        timer.cancel();
	      }
	      // Save flipper velocity
	      editPrefs.putFloat("flipperVelocity", velocity);

	    }
	    if (viewState == 3) {
	      if (!isSaving) {

	        editPrefs.putInt("currTaskId", currTask.taskType);
	        editPrefs.putBoolean("isTask", currTask.isTask);
	        editPrefs.putInt("currAlcId", currTask.glassId); // glass content id
	        editPrefs.putString("currAlcName", currTask.glassName); // glass content name
	        editPrefs.putFloat("currAlcPercent", currTask.percent); // glass content percent
	        editPrefs.putInt("currAlcMixing", currTask.mixing);
	        editPrefs.putString("currAlcMixingText", currTask.mixLabel);
	        editPrefs.putInt("currAlcAmount", currTask.glassSize); // alcohol volume hq
	        editPrefs.putString("currAlcAmountText", currTask.glassLabel); // glass name

	        // Player to drink in current round
	        editPrefs.putInt("currGamerId", currentId);

	        
	        // Task type 2: striptease
	        if (!currTask.isTask && currTask.taskType == 2) {
	          // Only a striptease saves the current toggle and stops the vibration and sound;
	          // every other task stores true.
	          editPrefs.putBoolean("isStripping", stripping);
	          this.stopStripping();
	        } else {
	          editPrefs.putBoolean("isStripping", true);
	        }
	      } else {
	        viewState = 1;
	      }

	    }

	    editPrefs.putInt("topView", viewState);

	    // Save view state (0=addPlayer; 1=startNextRound; 2=findGamer; 3=doTasks)
	    editPrefs.commit();

	    gamerDb.close();
	    gameDb.close();

	    super.onPause();
	  }
	  
	 
	  
	  /**
	   * The add-player item is enabled only in states 0 and 1; in state 0 it becomes the
	   * finish-adding action.
	   */
	  @Override
	  public boolean onPrepareOptionsMenu(Menu menu) {
		
		MenuItem item = menu.findItem(R.id.opt_gs_add_player);
		
		if (viewState == 1 || viewState == 0) {
			item.setEnabled(true);
			if(viewState == 0) {
				item.setTitle(this.getResources().getString(R.string.opt_finish_adding));
				item.setIcon(android.R.drawable.ic_menu_agenda);
				
			} else {
				item.setTitle(this.getResources().getString(R.string.opt_add_player));
				item.setIcon(android.R.drawable.ic_menu_add);
			}
		} else {
			item.setEnabled(false);
			item.setTitle(this.getResources().getString(R.string.opt_add_player));
			item.setIcon(android.R.drawable.ic_menu_add);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Rebuilds what onPause released (vibrator, sounds, TaskManager) and restores from
	 * preferences: the top view, any open dialog, the flipper in state 2 (at the saved speed or
	 * 300), and the task in state 3. If the saved glass is no longer available, it picks another
	 * glass or warns that none is left. Intent extras can then open an edit dialog or start
	 * saving.
	 */
	@Override
	
	protected void onResume() {
	    super.onResume();
		
		Log.i("State", "onResume");
		helper.applyFullscreen(this);
		
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		soundEnabled = helper.isSoundEnabled(this);

		// Drinksound
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		clickId = soundPool.load(this, R.raw.click, 1);
		klingId = soundPool.load(this, R.raw.kling, 1);
		freeId = soundPool.load(this, R.raw.free, 1);
		twiceId = soundPool.load(this, R.raw.twice, 1);

		viewState = prefs.getInt("topView", 0);
		Log.i("topView", viewState+"");
		updateTopView();
		currTask = new TaskManager(this, gamerDb);
		
		this.loadPlayerList();
		registerForContextMenu(this.getListView());
		/*
		 * Go to dialog
		 */

		if (prefs.getBoolean("activeDialog", false)) {
			gamerName = prefs.getString("enteredName", "");
			choosenPicId = prefs.getInt("choosenPicId", Integer.MIN_VALUE);
			male = prefs.getBoolean("male", true);
			if (!prefs.getBoolean("isNewGamer", true)) {
				selectedPlayerId = prefs.getLong("editGamerId", -1);
			}

			showAddPlayerDialog(prefs.getBoolean("isNewGamer", true));
			nameInput.setText(gamerName);

			if (prefs.getBoolean("male", true) != true) {
				maleButton.setChecked(false);
				femaleButton.setChecked(true);
			}

		}
		// Restart the flipper
		if (viewState == 2) {
			float savedVelocity = prefs.getFloat("flipperVelocity", 0);

			// Start current
			if (savedVelocity != 0) {
				startFlipping(savedVelocity);
			} else {
				startFlipping(300);
			}
		}
		// Go to task
		if (viewState == 3) {

			// Missing keys fall back to MIN_VALUE sentinels or empty strings, so these values are
			// meaningful only after an onPause in state 3.
			currTask.taskType = prefs.getInt("currTaskId", Integer.MIN_VALUE);
			currTask.isTask = prefs.getBoolean("isTask",true);

			// Get alcohol used for round
			currTask.glassId = prefs.getInt("currAlcId",Integer.MIN_VALUE);
			currTask.glassName = prefs.getString("currAlcName", "");
			currTask.percent = prefs.getFloat("currAlcPercent", Float.MIN_VALUE);

			currTask.mixing = prefs.getInt("currAlcMixing", Integer.MIN_VALUE);
			currTask.mixLabel = prefs.getString("currAlcMixingText", "");
			currTask.glassSize = prefs.getInt("currAlcAmount",Integer.MIN_VALUE);
			currTask.glassLabel = prefs.getString("currAlcAmountText", "");

			currentId = prefs.getInt("currGamerId",Integer.MIN_VALUE);
			currentName = gamerDb.getPlayerName((long) currentId);

			// Restore the stripping state of a striptease task
			if (!currTask.isTask && currTask.taskType == 2) {
				stripping = prefs.getBoolean("isStripping", true);
			}

			
			if (!gameDb.hasAvailableAlcohol((long) currTask.glassId)) {
				if (gameDb.hasAnyAvailableAlcohol()) {
					// Get new alcohol for task
					currTask.pickGlass(helper.getDrinkBehaviour(this), gameDb);
				} else {
					// use no alcohol warning here
					this.showNoAlcoholDialog();
				}
			}
			this.updateTaskView();
		
		} else {
			// Outside the task state, stripping is set true so the next striptease task starts
			// active.
			stripping = true;
		}
		if (getIntent().hasExtra("editPlayerId")) {

			selectedPlayerId = getIntent().getLongExtra("editPlayerId", -1);
			loadPlayer(selectedPlayerId);

			// The extra is removed so the edit dialog is not reopened on every later resume.
			getIntent().removeExtra("editPlayerId");
		}
		if (getIntent().hasExtra("whoIds")) {
			this.saveWhoIds();
		}

	}
	
	public void showAllPlayers(View v) {
		long firstHist = gamerDb.getFirstHistoryTime();
		
		// -1 means no consumption history exists yet, so there is nothing to show.
		if(firstHist == -1) {
			Toast.makeText(getApplicationContext(), getString(R.string.gs_toast_no_consume), Toast.LENGTH_SHORT).show();
    		
		} else {
			Intent intent = new Intent(getApplicationContext(), AllPlayerScreenPager.class);
			startActivity(intent);
		}
	}
	
	/**
	 * v is the flipper card that was stopped on. Its id and name become the current player, then a
	 * glass and a task are chosen. The countdown runs 1000 ms with 500 ms ticks and is kept in a
	 * field so onPause can cancel it.
	 */
	public void stopFlipping(View v) {
		TextView viewName = (TextView) v.findViewById(R.id.gs_player_name);
		currentId = v.getId();
		currentName = viewName.getText().toString();

		currTask.pickGlass(helper.getDrinkBehaviour(getApplicationContext()), gameDb);

		Log.i("percent", currTask.percent+" %");
		currTask.chooseTask(helper.getStripBehaviour(this), currentId);
		timer = new RoundCountdownTimer(this, 1000, 500);
		timer.start();
		
		
		
	}

	/**
	 * isSaving is set before the worker starts, so onPause during the save does not persist a task
	 * that is already being written.
	 */
	public void taskDone(View v) {
		isSaving = true;
		// Show Progress Dialog
		pDialog = ProgressDialog.show(GameScreen.this, "",
				getString(R.string.gs_pd_saving), true, false);

		RequeryHandler requeryHandler = new RequeryHandler(this);
		// Start the thread
		RoundWorkerThread requery = new RoundWorkerThread(this, requeryHandler);
		requery.start();

	}

	/**
	 * The spinner id is -1 when no spinner exists. Options come from currTask using isFree from
	 * updateTaskView. A new chicken sound pool replaces any earlier one each time the dialog
	 * opens, and onPause releases it.
	 */
	public void taskOptions(View v) {
		long spinnerId;
		if (taskSpinner != null) {
			spinnerId = taskSpinner.getSelectedItemId();
		} else {
			spinnerId = -1;
		}

		TaskOptionAdapter optionAdapter = new TaskOptionAdapter(GameScreen.this,
				R.layout.game_screen_task_options_item,
				R.id.gs_task_options_item_name, currTask.buildOptions(isFree, spinnerId));

		// Build task options
		ListView drinkOptList = new ListView(GameScreen.this);
		drinkOptList.setAdapter(optionAdapter);

		AlertDialog.Builder optionsBuilder = new AlertDialog.Builder(
				GameScreen.this);
		optionsBuilder.setTitle(getString(R.string.gs_title_option));
		optionsBuilder.setView(drinkOptList);

		optionsBuilder.setNegativeButton(android.R.string.cancel, new DismissOnlyClickListener(this));
		optionsDialog = optionsBuilder.create();
		optionsDialog.show();

		// Chicken sound
		if (chickenSound != null) {
			chickenSound.release();
		}
		chickenSound = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

		chickenId = chickenSound.load(this, R.raw.chicken, 1);

		// The listener gets the spinner id captured before the dialog opened, not a later
		// selection.
		drinkOptList
				.setOnItemClickListener(new OptionItemClickListener(this, spinnerId));

	}
}
