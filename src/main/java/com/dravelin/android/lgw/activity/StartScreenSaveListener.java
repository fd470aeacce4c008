package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.dravelin.android.lgw.R;

class StartScreenSaveListener implements DialogInterface.OnClickListener {
    final StartScreen startScreen;

    StartScreenSaveListener(StartScreen s) {
        startScreen = s;
    }

    /**
     * The typed name is kept in gameName before saving starts. An empty name shows a toast, starts
     * nothing and brings the menu back, as the dialog closes anyway.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        startScreen.gameName = startScreen.nameEdit.getText().toString();
        if (!startScreen.gameName.equals("")) {
            dialog.dismiss();
            startScreen.startSavedGame();
        } else {
            Toast.makeText(startScreen.getApplicationContext(),
                    startScreen.getString(R.string.gs_toast_enter_name),
                    Toast.LENGTH_SHORT).show();
            startScreen.returnToMenu();
        }
    }
}
