/*
 * Positive-button handler of a reset confirmation dialog held by a ResetPreferenceClickListener.
 * It records an analytics event under the preference's key, then resets the user-input database.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;
import android.preference.Preference;

import com.dravelin.android.lgw.db.DBUserInputHelper;

class ResetConfirmListener implements DialogInterface.OnClickListener {
    final ResetPreferenceClickListener owner;
    private final Preference preference;

    ResetConfirmListener(ResetPreferenceClickListener resetListener,
            Preference resetPreference) {
        owner = resetListener;
        preference = resetPreference;
    }

    /**
     * A confirmed reset clears entered alcohols and player names, reseeds the default alcohols,
     * and closes the helper it opened.
     */
    public void onClick(DialogInterface dialog, int which) {
        // Logged as "ok" with value 1; a cancel is logged as "cancel" with 0.
        owner.settingsMenu.analytics.trackEvent("settings", preference.getKey(), "ok", 1);
        // A new helper is opened on the owner's settings menu for this single reset and closed as
        // soon as the reset returns.
        DBUserInputHelper helper = new DBUserInputHelper(owner.settingsMenu);
        // Android delivers dialog clicks on the main thread, so the user waits while the reset
        // runs.
        helper.resetAlcsAndNames(helper.getWritableDatabase());
        helper.close();
    }
}
