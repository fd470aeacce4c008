/*
 * Save handler for the player dialog. It checks the capitalized name, writes the player to gamerDb
 * (insert or update, per addingNewPlayer) and to gameDb's entered players, and renames a taken
 * photo to the new id. It then resets the screen's dialog state.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.Toast;

import com.dravelin.android.lgw.R;

import java.io.File;

class SavePlayerClickListener implements OnClickListener {
	private final File smallPhotoFile;
	private final File largePhotoFile;
	private final boolean addingNewPlayer;
	final GameScreen screen;

	SavePlayerClickListener(GameScreen gameScreen, boolean addingNewPlayer_,
			File largePhotoFile_, File smallPhotoFile_) {
		this.screen = gameScreen;
		addingNewPlayer = addingNewPlayer_;
		largePhotoFile = largePhotoFile_;
		smallPhotoFile = smallPhotoFile_;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		String tempName = screen.helper.capitalize(screen.nameInput.getText().toString());
		int gender = 0;
		// The flags are cleared before the name check, so an empty name shows a toast and leaves
		// the dialog open with both already false.
		screen.addGamer = false;
		screen.editGamer = false;
		if (!tempName.equals("")) {
			if (screen.maleButton.isChecked()) {
				gender = 0;
			} else {
				gender = 1;
			}
			int easteregg = screen.helper.getCharacterId(tempName);
			// add/edit Name-Pic-Gender in DB
			int profilePic = (Integer) screen.choosenImg.getTag();
			// A tag of -1 marks a taken photo; the tag must be a non-null Integer, or the unboxing
			// above throws.
			if (profilePic == -1) {
				long imageId = 0;
				if (addingNewPlayer) {
					imageId = screen.gamerDb.insertPlayer(tempName, 0,
							gender, profilePic);
					screen.tracker.trackEvent("player_add",
							profilePic + "",
							tempName, gender);
				} else {
					imageId = screen.gamerDb.updatePlayer(screen.selectedPlayerId, tempName,
							gender, profilePic);
				}
				// gameDb receives pic 0 for a photo player, while gamerDb got -1.
				screen.gameDb.saveEnteredPlayer(tempName, 0, gender);
				// rename Files, pictureID:
				File newLargePhotoFile = new File(screen.getPicDir()
						+ File.separator + "pic" + imageId
						+ "b.jpg");
				File newSmallPhotoFile = new File(screen.getPicDir()
						+ File.separator + "pic" + imageId
						+ "s.jpg");
				// The files become pic<id>b.jpg and pic<id>s.jpg, id being what insertPlayer or
				// updatePlayer returned.
				largePhotoFile.renameTo(newLargePhotoFile);
				smallPhotoFile.renameTo(newSmallPhotoFile);
			} else {
				// An easteregg above 23 replaces the chosen picture: 30 stores pic 30, while 1 to
				// 23 keep profilePic.
				if (easteregg > 23) {
					if (addingNewPlayer) {
						screen.gamerDb.insertPlayer(tempName,
								0, gender, easteregg);
						screen.tracker.trackEvent("player_add",
								easteregg + "", tempName,
								gender);
					} else {
						screen.gamerDb.updatePlayer(screen.selectedPlayerId, tempName, gender,
								easteregg);
					}
					screen.gameDb.saveEnteredPlayer(tempName, easteregg, gender);
				} else {
					if (addingNewPlayer) {
						screen.gamerDb.insertPlayer(tempName, 0, gender, profilePic);
						screen.tracker.trackEvent("player_add",
								profilePic + "",
								tempName, gender);
					} else {
						screen.gamerDb.updatePlayer(screen.selectedPlayerId, tempName, gender, profilePic);
					}
					screen.gameDb.saveEnteredPlayer(tempName, profilePic, gender);
				}
			}
			// Any nonzero easteregg shows the toast, even 1 to 23, where the picture was kept.
			if (easteregg != 0) {
				Toast.makeText(
						screen.getApplicationContext(),
						screen.getString(R.string.gs_toast_found_easter_egg),
						Toast.LENGTH_SHORT).show();
			}
			// After a successful rename the old paths are gone, so this deletes the photos only
			// when no rename ran or it failed.
			if (largePhotoFile.exists()) {
				largePhotoFile.delete();
				smallPhotoFile.delete();
			}
			screen.choosenImg.setTag(null);
			screen.choosenPicId = Integer.MIN_VALUE;
			screen.dialogClosed = true;
			screen.c.requery();
			dialog.dismiss();
		} else {
			Toast.makeText(screen.getApplicationContext(), screen.getString(R.string.gs_toast_enter_name),
					Toast.LENGTH_SHORT).show();
		}
	}
}
