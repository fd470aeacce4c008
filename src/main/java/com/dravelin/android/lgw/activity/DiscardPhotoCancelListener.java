/*
 * Cancel handler for the photo dialog: it deletes the taken large and small photo files, then
 * resets the screen's add and edit flags, its chosen-picture tag and choosenPicId.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

import java.io.File;

class DiscardPhotoCancelListener implements OnCancelListener {
	private final File largePhotoFile;
	private final File smallPhotoFile;
	final GameScreen screen;
	
	DiscardPhotoCancelListener(GameScreen gameScreen, File largePhotoFile_, File smallPhotoFile_) {
		this.screen = gameScreen;
		largePhotoFile = largePhotoFile_;
		smallPhotoFile = smallPhotoFile_;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// The small file is deleted only when the large file exists, so a small file left without
		// its large twin stays on disk.
		if (largePhotoFile.exists()) {
			largePhotoFile.delete();
			smallPhotoFile.delete();
		}
		// Integer.MIN_VALUE and a null tag are the empty values that SavePlayerClickListener also
		// restores after a save.
		screen.addGamer = false;
		screen.editGamer = false;
		screen.dialogClosed = true;
		screen.choosenImg.setTag(null);
		screen.choosenPicId = Integer.MIN_VALUE;
	}
}
