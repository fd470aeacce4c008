/*
 * Cursor adapter that inflates one game_screen_player row per player and fills it from the
 * cursor's _id, name, gram, pic and active columns. The status text is DrinkHelper's label for the
 * gram value. The image is either a photo file under the game's pics directory or an avatar
 * resource, and the badges come from the TaskManager. Both constructors build the path the same
 * way, so a saved game and the current game differ only in directory name.
 */
package com.dravelin.android.lgw.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravelin.android.lgw.R;
import com.dravelin.android.lgw.util.DrinkHelper;
import com.dravelin.android.lgw.util.TaskManager;

import java.io.File;

/**
 * Player rows of a game (queryAllPlayers): name, status, avatar or photo, and badges. Photos are read
 * from files/games/<gameDir>/pics, gameDir being a saved game's id or "curr_game".
 */
public class PlayerListAdapter extends CursorAdapter {

	private final Activity activity;
	private final TaskManager taskManager;
	private final String picsDir;
	private DrinkHelper helper = new DrinkHelper();

	public PlayerListAdapter(Activity activity, Cursor c, long gameId, TaskManager taskManager) {
		this(activity, c, String.valueOf(gameId), taskManager);
	}

	PlayerListAdapter(Activity activity, Cursor c, String gameDir, TaskManager taskManager) {
		super(activity, c);
		this.activity = activity;
		this.taskManager = taskManager;
		// Ends in the file prefix "pic", so appending id and suffix gives, for player 7 of the
		// current game, files/games/curr_game/pics/pic7s.jpg.
		this.picsDir = activity.getFilesDir() + File.separator + "games" + File.separator + gameDir
				+ File.separator + "pics" + File.separator + "pic";
	}

	@Override
	public void bindView(View v, Context context, Cursor c) {
		long id = c.getLong(c.getColumnIndex("_id"));
		int pic = c.getInt(c.getColumnIndex("pic"));
		((TextView) v.findViewById(R.id.gs_name_of_gamer)).setText(c.getString(c.getColumnIndex("name")));
		((TextView) v.findViewById(R.id.gs_status_of_gamer)).setText(activity.getString(helper
				.getStatLabelRes(c.getDouble(c.getColumnIndex("gram")))));
		ImageView img = (ImageView) v.findViewById(R.id.gs_img_of_gamer);
		// pic == -1 is the player's own photo, the small "s" file; any other value is an avatar index.
		if (pic == -1) {
			// decodeFile returns null when the file is missing or cannot be decoded, which leaves
			// the image view empty.
			img.setImageBitmap(BitmapFactory.decodeFile(picsDir + id + "s.jpg"));
		} else {
			img.setImageResource(helper.getAvatarIcon(pic));
		}
		LinearLayout badges = (LinearLayout) v.findViewById(R.id.gs_badges_of_gamer);
		// Rows are recycled, so badges from the previous player are removed before new ones are
		// added.
		badges.removeAllViews();
		// Only an active value of exactly 1 shows task badges; any other value shows the
		// deactivated badge.
		if (c.getInt(c.getColumnIndex("active")) == 1) {
			taskManager.showBadges(id, badges);
		} else {
			taskManager.showDeactivatedBadge(badges);
		}
	}

	@Override
	public View newView(Context context, Cursor c, ViewGroup parent) {
		return activity.getLayoutInflater().inflate(R.layout.game_screen_player, parent, false);
	}
}
