/*
 * Handles a cancel of the reset confirmation, from its cancel button or the back key. It dismisses
 * the dialog and reports a cancel event with value 0 under the preference's key.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;
import android.preference.Preference;

class PreferenceCancelListener implements DialogInterface.OnCancelListener {
    final ResetPreferenceClickListener owner;
    private final Preference preference;

    PreferenceCancelListener(ResetPreferenceClickListener resetListener,
            Preference cancelledPreference) {
        owner = resetListener;
        preference = cancelledPreference;
    }

    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        owner.settingsMenu.analytics.trackEvent("settings", preference.getKey(), "cancel", 0);
    }
}
