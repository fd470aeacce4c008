/*
 * Activity where the user records a drink: who drank it, which alcohol, how much and when. The
 * screen then hands these values to GameScreen. onCreate opens the two DAOs, restores a chosen
 * time and player ids from saved state, and fills the who and what spinners. Listener objects
 * built here call back into showAllWhoNames, onPlayersPicked, collectCheckedPlayers, the
 * alcohol-field methods and the time dialog. whoIds is the shared list of chosen player ids: those
 * callbacks append to it, and startGameScreen passes it on. addDrink checks the amount, and for a
 * new alcohol also its name and percent, then either starts GameScreen or shows a toast.
 */
package com.dravelin.android.lgw.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dravelin.android.lgw.R;
import com.dravelin.android.lgw.adapter.AlcoholSpinnerAdapter;
import com.dravelin.android.lgw.adapter.PlayerSpinnerAdapter;
import com.dravelin.android.lgw.adapter.SearchCursorAdapter;
import com.dravelin.android.lgw.db.GameDao;
import com.dravelin.android.lgw.db.PlayerDao;
import com.dravelin.android.lgw.util.DrinkHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AddDrinkScreen extends TrackedActivity {
	/**
	 * Set true in onCreate when whoIds was restored from saved state.
	 */
	boolean whoRestored;

	AutoCompleteTextView alcNameEdit;

	EditText alcPercentEdit;

	EditText amountEdit;

	LayoutInflater inflater;

	PlayerDao drinkDb;

	GameDao alcoholDb;

	/**
	 * When true, addDrink and onSaveInstanceState use chosenDate; otherwise addDrink stamps the
	 * drink with the current time.
	 */
	boolean timeChosen;

	Date chosenDate;

	SimpleDateFormat dateFormat;

	Spinner whatSpinner;

	Spinner whoSpinner;

	TableLayout alcTable;

	TextView spacerLeft;

	TextView spacerRight;

	TextView whenValue;

	TextView whoText;

	/**
	 * Ids of the players picked for this drink, each stored as a Long. They are filled by
	 * onPlayersPicked or collectCheckedPlayers, or restored from saved state, and are sent to
	 * GameScreen as the "whoIds" extra.
	 */
	ArrayList whoIds;

	// pseudo ids of the "All Players" and "Some Players" spinner entries
	final int allPlayersId;

	final int somePlayersId;

	/**
	 * allPlayersId is Integer.MAX_VALUE minus 1 and somePlayersId is Integer.MAX_VALUE minus 2, so
	 * the two pseudo ids always differ from each other.
	 */
	public AddDrinkScreen() {
		allPlayersId = Integer.MAX_VALUE - 1;
		somePlayersId = Integer.MAX_VALUE - 2;
	}

	/**
	 * Reads the rows built by showPlayerPicker. Each child holds a checkbox and a name, and its
	 * tag is the player's Integer id. A checked row adds its name to the display list and its id
	 * to whoIds. The names then go to showWhoNames, which resets the spinner when nothing was
	 * checked.
	 */
	void
			collectCheckedPlayers(final LinearLayout layout) {
		final int childs = layout.getChildCount();
		final ArrayList selectedPlayers = new ArrayList();
		for (int i = 0; i < childs; i++) {
			final View v = layout.getChildAt(i);
			final CheckBox cb = (CheckBox) v.findViewById(R.id.gs_task_options_player_cb);
			final TextView tv = (TextView) v.findViewById(R.id.gs_task_options_player_name);
			if (cb.isChecked()) {
				selectedPlayers.add(tv.getText().toString());
				// showPlayerPicker set the tag from cursor.getInt, so it is unboxed as Integer
				// here and then stored as a Long like the other ids in whoIds.
				whoIds.add(Long.valueOf((Integer) v.getTag()));
			}
		}
		showWhoNames(selectedPlayers);
	}

	private void startGameScreen(final String name, final float percent, final double amount, final long time) {
		final Intent mIntent = new Intent(getApplicationContext(), GameScreen.class);
		mIntent.putExtra("whoIds", whoIds);
		mIntent.putExtra("alcName", name);
		mIntent.putExtra("percent", percent);
		mIntent.putExtra("amount", amount);
		mIntent.putExtra("time", time);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
	}

	/**
	 * Takes PlayerRecord entries and skips the two pseudo entries by their id. The remaining
	 * entries have their ids appended to whoIds and their names shown. If only pseudo entries were
	 * passed, the name list stays empty and showWhoNames resets the spinner.
	 */
	final void onPlayersPicked
			(final ArrayList result) {
		final int size = result.size();
		final ArrayList strings = new ArrayList();
		for (int i = 0; i < size; i++) {
			// only if not pressed "all players" or "some players"
			if (((PlayerRecord) result.get(i)).id != allPlayersId
					&& ((PlayerRecord) result.get(i)).id != somePlayersId) {
				strings.add(((PlayerRecord) result.get(i)).name);
				whoIds.add(Long.valueOf(((PlayerRecord) result.get(i)).id));
			}
		}
		showWhoNames(strings);
	}

	/**
	 * Builds one PlayerRecord per active player from the _id, name, pic and gram columns, then
	 * appends the pseudo entries. With 3 players the list is those 3, then Some Players, then All
	 * Players. With 2 players it is both plus All Players. With 1 player it is only that player.
	 */
	private void loadPlayerSpinner() {
		final ArrayList names = new ArrayList();
		final Cursor names_cursor = drinkDb.queryActivePlayers();
		for (names_cursor.moveToFirst(); !names_cursor.isAfterLast(); names_cursor.moveToNext()) {
			final PlayerRecord record = new PlayerRecord(this, names_cursor.getLong(names_cursor.getColumnIndex("_id")), names_cursor
					.getString(names_cursor.getColumnIndex("name")), names_cursor.getInt(names_cursor.getColumnIndex("pic")), names_cursor
					.getDouble(names_cursor
							.getColumnIndex("gram")));
			names.add(record);
		}
		// "Some Players" is offered only with at least 3 active players.
		if (names_cursor.getCount() >= 3) {
			final PlayerRecord record = new PlayerRecord(this, somePlayersId, "Some Players", Integer.MAX_VALUE - 2, 2.147483645E9);
			names.add(record);
		}
		// "All Players" is added unless there is exactly one player, so it also appears when there
		// are none.
		if (names_cursor.getCount() != 1) {
			final PlayerRecord record = new PlayerRecord(this, allPlayersId, "All Players", Integer.MAX_VALUE - 1, 2.147483646E9);
			names.add(record);
		}
		// The cursor is closed only after both getCount checks above have read it.
		names_cursor.close();
		final PlayerSpinnerAdapter pad = new PlayerSpinnerAdapter(this, R.layout.game_screen_player, R.id.gs_name_of_gamer, names);
		whoSpinner.setAdapter(pad);
		// The listener gets the same list the adapter shows, so a selected position maps to the
		// matching record.
		whoSpinner.setOnItemSelectedListener(new PlayerSelectListener(this, names));
	}

	/**
	 * Lists every available alcohol from its _id, name and percent columns, reading percent as
	 * text. It then appends an Add alcohol entry with id 2147483646, which addDrink checks to take
	 * the new-alcohol path.
	 */
	private void loadAlcoholSpinner() {
		final ArrayList alcoholRecords = new ArrayList();
		final Cursor drinks_cursor = alcoholDb.queryAllAvailableAlcohol();
		for (drinks_cursor.moveToFirst(); !drinks_cursor.isAfterLast(); drinks_cursor.moveToNext()) {
			final AlcoholRecord record = new AlcoholRecord(this, drinks_cursor.getLong(drinks_cursor.getColumnIndex("_id")), drinks_cursor
					.getString(drinks_cursor.getColumnIndex("name")), drinks_cursor.getString(drinks_cursor
					.getColumnIndex("percent")));
			alcoholRecords.add(record);
		}
		final AlcoholRecord record = new AlcoholRecord(this, 2147483646L, "Add alcohol", "Enter new alcohol ");
		alcoholRecords.add(record);

		final AlcoholSpinnerAdapter dsa = new AlcoholSpinnerAdapter(this, R.layout.manage_screen_alcohol, R.id.ms_name_of_alcohol, alcoholRecords);
		whatSpinner.setAdapter(dsa);
		whatSpinner.setOnItemSelectedListener(new AddDrinkSelectionListener(this));
	}

	/**
	 * Used after restoring saved state: looks up each Long id in whoIds through the player DAO and
	 * shows the matching names in the same order.
	 */
	private void showWhoNamesFromIds() {
		final int currSize = whoIds.size();
		final ArrayList whoAll = new ArrayList();
		for (int i = 0; i < currSize; i++) {
			final String name = drinkDb.getPlayerName(((Long) whoIds.get(i)).longValue());
			whoAll.add(name);
		}
		showWhoNames(whoAll);
	}

	/**
	 * Opens the multi-select dialog over all active players; showPlayerPicker closes the cursor.
	 */
	public void showAllWhoNames() {
		final Cursor cur = drinkDb.queryActivePlayers();
		showPlayerPicker(cur);
	}

	/**
	 * Joins names with commas and puts "and" before the last one. For [A, B, C] the loop appends
	 * A, then ", B", then " and C", giving "A, B and C". One name shows alone, and two give "A and
	 * B". An empty list hides the label and selects spinner position 2.
	 */
	public void showWhoNames(final ArrayList whoAll) {
		final int j = whoAll.size();
		if (j != 0) {
			String whenResult = "";
			for (int i = 0; i < j; i++) {
				// Index 0 gets no separator. The last index gets " and " unless it is also index
				// 0. Every middle index gets ", ".
				if ((i == 0) || (i == j - 1)) {
					if ((i == j - 1) && (i != 0)) {
						whenResult += " and ";
					}
				} else
					whenResult += ", ";
				whenResult += (String) whoAll.get(i);
			}
			whoText.setText(whenResult);
			whoText.setVisibility(View.VISIBLE);
		} else {
			whoSpinner.setSelection(2);
			whoText.setVisibility(View.GONE);
		}
	}

	/**
	 * Checks run in order: the amount first, then, for a new alcohol, the name and then the
	 * percent. The first failed check shows its toast and stops. Only a full pass reaches
	 * startGameScreen. The time is chosenDate when the user set one, otherwise the current clock.
	 */
	public void addDrink(final View view) {
		long time;
		if (timeChosen) {
			time = chosenDate.getTime();
		} else
			time = System.currentTimeMillis();
		final String amountText = amountEdit.getText().toString();
		if (!amountText.equals("")) {
			double amount;
			try {
				amount = Double.valueOf(amountEdit.getText().toString());
			} catch (NumberFormatException e) {
				amount = 0;
			}
			// The bounds are exclusive, 0.9 and 500.1, so for example 0.95 cl is accepted and
			// 500.2 cl is not; text that is no number, such as ".", is not either.
			if ((amount > 0.9) && (amount < 500.1)) {
				// The Add alcohol entry is selected, so the typed name and percent are used
				// instead of a stored alcohol.
				if (whatSpinner.getSelectedItemId() == 2147483646L) {
					final String name = alcNameEdit.getText().toString();
					if (!name.equals("")) {
						if (!alcPercentEdit.getText().toString().equals("")) {
							float percent;
							try {
								percent = Float.valueOf(alcPercentEdit.getText().toString());
							} catch (NumberFormatException e) {
								percent = 0;
							}
							// Percent must be above 0 and at most 100, so 100 passes and 0 and
							// text that is no number do not.
							if ((percent > 0) && (percent <= 100)) {
								// The argument order differs between the two DAO calls: percent is
								// third in insertAvailableAlcohol and second in
								// saveEnteredAlcohol.
								alcoholDb.insertAvailableAlcohol(name, 0, percent);
								alcoholDb.saveEnteredAlcohol(name, percent, 0);
								startGameScreen(name, percent, amount, time);
							} else
								Toast.makeText(this, "Please enter a percent-value between 0 and 100 %!", Toast.LENGTH_SHORT).show();
						} else
							Toast.makeText(this, "Please enter a percent-value!", Toast.LENGTH_SHORT).show();
					} else
						Toast.makeText(this, "Please enter a name!", Toast.LENGTH_SHORT).show();
				} else {
					// A stored alcohol is selected: its name and percent are read from the DAO
					// using the spinner's selected id.
					final float percent = alcoholDb.getAvailableAlcoholPercent(whatSpinner.getSelectedItemId());
					startGameScreen(alcoholDb.getAvailableAlcoholName(whatSpinner.getSelectedItemId()), percent, amount, time);
				}
			} else
				Toast.makeText(this, "Please enter an amount between 1 and 500 cl!", Toast.LENGTH_SHORT).show();
		} else
			Toast.makeText(this, "Please enter the amount!", Toast.LENGTH_SHORT).show();
	}

	public void hideWhoText() {
		whoText.setVisibility(View.GONE);
	}

	/**
	 * alcNameEdit and alcPercentEdit are assigned only here, so addDrink's new-alcohol branch
	 * needs this method to have run first. The name field gets a suggestion adapter over
	 * queryEnteredAlcohol and a PercentSelectListener for picked suggestions.
	 */
	public void showAlcoholFields() {
		alcTable.setVisibility(View.VISIBLE);
		// Only spacerLeft is tested for null; both spacers are looked up together in onCreate.
		if (spacerLeft != null) {
			spacerLeft.setVisibility(View.GONE);
			spacerRight.setVisibility(View.GONE);
		}
		alcNameEdit = (AutoCompleteTextView) findViewById(R.id.ad_et_alc_name);
		alcPercentEdit = (EditText) findViewById(R.id.ad_et_alc_percent);

		final SearchCursorAdapter searchAdapter = new SearchCursorAdapter(getApplicationContext(), alcoholDb.queryEnteredAlcohol(), alcoholDb);
		alcNameEdit.setAdapter(searchAdapter);

		alcNameEdit.setOnItemClickListener(new PercentSelectListener(this));
	}

	public void hideAlcoholFields() {
		alcTable.setVisibility(View.GONE);
		if (spacerLeft != null) {
			spacerLeft.setVisibility(View.VISIBLE);
			spacerRight.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Opens PlayerDao and GameDao, which onDestroy closes. Saved state is read before the spinners
	 * load. A "when" key restores the chosen time and its label, and a "whoIds" key restores the
	 * id list and shows its names.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.add_drink);
		super.onCreate(savedInstanceState);
		drinkDb = new PlayerDao(this);
		alcoholDb = new GameDao(this);
		whenValue = (TextView) findViewById(R.id.ad_when_value);
		dateFormat = new SimpleDateFormat(getString(R.string.util_format_full_date));
		whoSpinner = (Spinner) findViewById(R.id.ad_spinner_who);
		whoText = (TextView) findViewById(R.id.ad_tv_who_players);
		whatSpinner = (Spinner) findViewById(R.id.ad_spinner_what);
		// whoIds starts empty and is replaced by the saved list when one exists.
		whoIds = new ArrayList();

		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("when")) {
				timeChosen = true;
				chosenDate = new Date(savedInstanceState.getLong("when"));
				whenValue.setText(dateFormat.format(chosenDate));
			}
			if (savedInstanceState.containsKey("whoIds")) {
				whoIds = (ArrayList) savedInstanceState.getSerializable("whoIds");
				showWhoNamesFromIds();
				whoRestored = true;
			}
		}
		loadPlayerSpinner();
		loadAlcoholSpinner();
		amountEdit = (EditText) findViewById(R.id.ad_ed_amount);
		alcTable = (TableLayout) findViewById(R.id.ad_table_add_alc);
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		spacerLeft = (TextView) findViewById(R.id.ad_tv_spacer_l);
		spacerRight = (TextView) findViewById(R.id.ad_tv_spacer_r);
	}

	@Override
	protected void onDestroy() {
		drinkDb.close();
		alcoholDb.close();
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// chosenDate is always set whenever timeChosen is true, so the chosen time survives the
		// activity being recreated.
		if (timeChosen) {
			outState.putLong("when", chosenDate.getTime());
		}
		// The chosen ids are saved only while "Some Players" is selected, since the
		// other entries can be rebuilt from the spinner.
		if (whoSpinner.getSelectedItemId() == somePlayersId) {
			outState.putSerializable("whoIds", whoIds);
		}
	}

	/**
	 * Shows a dialog with a 24-hour time picker and a date picker. Set hands both pickers to
	 * DateTimeSetListener, Now uses SetNowListener and Cancel uses NoOpDialogListener.
	 */
	public void setTime(final View view) {
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dialogView = inflater.inflate(R.layout.add_drink_time, null);

		final TimePicker tp = (TimePicker) dialogView.findViewById(R.id.ad_time);
		final DatePicker dp = (DatePicker) dialogView.findViewById(R.id.ad_date);
		tp.setIs24HourView(true);
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		builder.setTitle("Set Time:");
		builder.setView(dialogView);
		builder.setPositiveButton("Set", new DateTimeSetListener(this, dp, tp));
		builder.setNeutralButton("Now", new SetNowListener(this));
		builder.setNegativeButton("Cancel", new NoOpDialogListener(this));
		final AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Builds one checkbox row per cursor row, showing the name, a status label derived from the
	 * gram value, and an avatar. Each row is tagged with its player id, and the cursor is closed
	 * afterwards. Done passes the row layout to LayoutConfirmListener, and Cancel uses
	 * AddDrinkResetListener.
	 */
	private void showPlayerPicker(final Cursor cursor) {
		final DrinkHelper helper = new DrinkHelper();

		final ScrollView sv = new ScrollView(this);
		final LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		cursor.moveToFirst();
		final int count = cursor.getCount();
		for (int i = 0; i < count; i++) {
			final View v = inflater.inflate(R.layout.game_screen_task_options_player, null);
			String name;
			name = cursor.getString(cursor.getColumnIndex("name"));
			((TextView) v.findViewById(R.id.gs_task_options_player_name)).setText(name);
			((TextView) v.findViewById(R.id.gs_task_options_player_status)).setText(getString(helper.getStatLabelRes(Double.valueOf(cursor
					.getString(cursor
							.getColumnIndex("gram"))))));
			// A pic value of -1 loads the photo file pic<id>s.jpg from the current game's pics
			// folder. Any other value picks a built-in avatar icon through DrinkHelper.
			if (cursor.getInt(cursor.getColumnIndex("pic")) == -1) {
				final String s = getFilesDir() + File.separator + "games" + File.separator + "curr_game" + File.separator + "pics" + File.separator
						+ "pic" + cursor.getInt(cursor.getColumnIndex("_id")) + "s.jpg";
				final Bitmap bitmap = BitmapFactory.decodeFile(s);
				((ImageView) v.findViewById(R.id.gs_task_options_player_img)).setImageBitmap(bitmap);
			} else
				((ImageView) v.findViewById(R.id.gs_task_options_player_img)).setImageDrawable(getResources().getDrawable(
						helper.getAvatarIcon(cursor
								.getInt(cursor
										.getColumnIndex("pic")))));
			// collectCheckedPlayers reads this Integer tag back as the player id.
			v.setTag(cursor.getInt(cursor.getColumnIndex("_id")));
			ll.addView(v);
			cursor.moveToNext();
		}
		cursor.close();
		sv.addView(ll);

		final AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle("Select the players who drink:");
		adb.setView(sv);
		adb.setPositiveButton(getString(R.string.gs_btn_done), new LayoutConfirmListener(this, ll));
		adb.setNegativeButton(getString(android.R.string.cancel), new AddDrinkResetListener(this));
		adb.create().show();
	}
}
