/*
 * Cancel button for a StartScreen dialog. Calling cancel makes the dialog's cancel listener run,
 * as the back key would.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;

class StartCancelClickListener implements
        android.content.DialogInterface.OnClickListener {
    final StartScreen screen;

    StartCancelClickListener(StartScreen startScreen) {
        screen = startScreen;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
