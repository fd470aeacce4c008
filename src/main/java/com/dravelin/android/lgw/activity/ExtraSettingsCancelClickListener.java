/*
 * Cancel button for a help preference's dialog. Calling cancel rather than dismiss makes any
 * cancel listener on the dialog run, just as the back key does.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;

class ExtraSettingsCancelClickListener implements DialogInterface.OnClickListener {
    final HelpPreferenceClickListener owner;

    ExtraSettingsCancelClickListener(HelpPreferenceClickListener helpListener) {
        owner = helpListener;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
