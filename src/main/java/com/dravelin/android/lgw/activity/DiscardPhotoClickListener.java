/*
 * Dialog button handler with the same cleanup as DiscardPhotoCancelListener: it deletes the
 * temporary photos and clears the add, edit and chosen-picture state.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import java.io.File;

class DiscardPhotoClickListener implements OnClickListener {
	private final File largePhotoFile;
	private final File smallPhotoFile;
	final GameScreen screen;
	
	DiscardPhotoClickListener(GameScreen gameScreen,
			File largePhotoFile_, File smallPhotoFile_) {
		this.screen = gameScreen;
		largePhotoFile = largePhotoFile_;
		smallPhotoFile = smallPhotoFile_;
	}

	@Override
	public void onClick(DialogInterface di, int which) {
		if (largePhotoFile.exists()) {
			largePhotoFile.delete();
			smallPhotoFile.delete();
		}
		screen.addGamer = false;
		screen.editGamer = false;
		screen.dialogClosed = true;
		screen.choosenImg.setTag(null);
		screen.choosenPicId = Integer.MIN_VALUE;
		// Unlike a cancel, a button click must dismiss the dialog itself, and does so after the
		// state is reset.
		di.dismiss();
	}
}
