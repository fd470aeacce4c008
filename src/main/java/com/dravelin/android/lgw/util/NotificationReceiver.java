/*
 * Posts a status-bar notification that a player is not sober when a broadcast arrives carrying
 * gamerId, gameId, name and pic extras. Nothing happens if the "notify" preference is off (default
 * true), if no previous game with that id exists, or if the player position lookup returns -2.
 * Tapping the notification opens PlayerScreenPager for that player and game. Each DAO opened here
 * is closed on every return path.
 */
package com.dravelin.android.lgw.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.dravelin.android.lgw.R;
import com.dravelin.android.lgw.activity.PlayerScreenPager;
import com.dravelin.android.lgw.db.GameDao;
import com.dravelin.android.lgw.db.PlayerDao;

/**
 * BroadcastReceiver receiving notification intents for players' BACs.
 */
public class NotificationReceiver extends BroadcastReceiver {
	private boolean gameChanged = false;
	private DrinkHelper helper;

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("notify", true)) {

			final GameDao gdao = new GameDao(context);

			final long gamerId = intent.getLongExtra("gamerId", -1);
			final long gameId = intent.getLongExtra("gameId", -1);

			if (!gdao.prevGameExists(gameId)) {
				gdao.close();
				return;
			}

			// If the game in the broadcast is not the unsaved previous game, the PlayerDao is
			// opened for that specific game id; otherwise its default constructor is used.
			if (gdao.getUnsavedPrevGameId() != gameId) {
				gameChanged = true;
			}

			final PlayerDao dao;
			if (gameChanged) {
				dao = new PlayerDao(context, gameId);
			} else {
				dao = new PlayerDao(context);
			}

			long pos = dao.getPlayerPosition(gamerId);
			if (pos == -2) {
				dao.close();
				gdao.close();
				return;
			}

			helper = new DrinkHelper();
			String name = intent.getStringExtra("name");
			int picture = intent.getIntExtra("pic", 0);

			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// getAvatarIcon falls back to the first avatar when "pic" is missing (default 0) or
			// out of range.
			Notification n = new Notification(helper.getAvatarIcon(picture),
					name + context.getResources().getString(R.string.util_not_sober),
					System.currentTimeMillis());
			CharSequence contentTitle = context.getResources()
					.getString(R.string.sh_name);
			CharSequence contentText = name + context.getResources().getString(R.string.util_not_sober);

			Intent startIntent = new Intent(context, PlayerScreenPager.class);
			startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startIntent.putExtra("gamerId", gamerId);
			startIntent.putExtra("gameId", gameId);
			// The action encodes the game and player, e.g. gameId 3 and gamerId 7 give "3007".
			// This keeps PendingIntents for different players distinct, because request code and
			// flags are both 0.
			startIntent.setAction(gameId * 1000 + gamerId + "");
			PendingIntent launchIntent = PendingIntent.getActivity(context, 0, startIntent, 0);

			n.setLatestEventInfo(context, contentTitle, contentText,
					launchIntent);
			n.flags = Notification.FLAG_AUTO_CANCEL;
			n.defaults |= Notification.DEFAULT_VIBRATE;
			n.defaults |= Notification.DEFAULT_SOUND;
			n.defaults |= Notification.DEFAULT_LIGHTS;
			// The id uses the same gameId * 1000 + gamerId formula, so a newer alert for the same
			// player replaces the older one.
			nm.notify((int) (gamerId + 1000 * gameId), n);

			dao.close();
			gdao.close();
		}
	}

}
