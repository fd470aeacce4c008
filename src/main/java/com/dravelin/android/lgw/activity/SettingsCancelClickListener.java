/*
 * Cancel button of the reset confirmation. Calling cancel rather than dismiss routes into
 * PreferenceCancelListener, so the event is reported for the button and the back key alike.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;

class SettingsCancelClickListener implements DialogInterface.OnClickListener {
    final ResetPreferenceClickListener owner;

    SettingsCancelClickListener(ResetPreferenceClickListener resetListener) {
        owner = resetListener;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
