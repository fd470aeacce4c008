/*
 * Renames the selected game with the capitalized text from the rename field, or shows a toast
 * asking for a name when the result is empty.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.Toast;

import com.dravelin.android.lgw.R;

class RenameGameListener implements OnClickListener {
	final PreviousScreen screen;

	RenameGameListener(PreviousScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// rename the game
		String name = screen.renameField.getText().toString();
		// Emptiness is checked after capitalize, so the capitalized string decides which branch
		// runs.
		name = screen.helper.capitalize(name);

		// Change the name
		if (!name.equals("")) {
			screen.dbHelper.renamePrevGame(screen.selectedId, name);
		} else {
			// error toast
			Toast enterToast = Toast.makeText(screen.getApplicationContext(),
					screen.getString(R.string.gs_toast_enter_name),
					Toast.LENGTH_SHORT);
			enterToast.show();
		}

		// Requery the list
		screen.games.requery();

		// The dialog closes even on empty input, so the user has to reopen it to try again.
		dialog.dismiss();
	}
}
