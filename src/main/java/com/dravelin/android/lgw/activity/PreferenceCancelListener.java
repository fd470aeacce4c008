package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;
import android.preference.Preference;

class PreferenceCancelListener implements DialogInterface.OnCancelListener {
    final SettingsScreen owner;
    private final Preference preference;

    PreferenceCancelListener(SettingsScreen settingsScreen,
            Preference cancelledPreference) {
        owner = settingsScreen;
        preference = cancelledPreference;
    }

    /**
     * Logs the cancelled preference under its key with label "cancel" and value 0.
     */
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        owner.settingsMenu.analytics.trackEvent("settings", preference.getKey(), "cancel", 0);
    }
}
