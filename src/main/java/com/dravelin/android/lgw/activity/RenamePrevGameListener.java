/*
 * Renames the shown game with the capitalized text from the rename field. On success it also
 * updates the screen's stored name and redraws the header, and otherwise it shows a toast.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.Toast;

class RenamePrevGameListener implements OnClickListener {
	final PrevGameScreen screen;

	RenamePrevGameListener(PrevGameScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = screen.renameField.getText().toString();
		name = screen.helper.capitalize(name);

		// Change the name
		if (!name.equals("")) {
			screen.dbHelper.renamePrevGame(screen.gameId, name);
			// gameName is set before setupHeader so the header shows the new name.
			screen.gameName = name;
			screen.setupHeader();
		} else {
			// error toast
			Toast enterToast = Toast.makeText(screen.getApplicationContext(),
					"Please enter a name!", Toast.LENGTH_SHORT);
			enterToast.show();
		}

		// The dialog closes in both cases.
		dialog.dismiss();
	}
}
