package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;

class SettingsCancelClickListener implements DialogInterface.OnClickListener {
    final SettingsScreen owner;

    SettingsCancelClickListener(SettingsScreen settingsScreen) {
        owner = settingsScreen;
    }

    /**
     * cancel() rather than dismiss(), so the dialog's OnCancelListener runs.
     */
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
