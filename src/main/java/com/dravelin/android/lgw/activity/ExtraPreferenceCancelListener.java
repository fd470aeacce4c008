/*
 * When a preference's dialog is cancelled, reports how many seconds it stayed open, keyed by the
 * preference, and then dismisses it.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;
import android.preference.Preference;

class ExtraPreferenceCancelListener implements DialogInterface.OnCancelListener {
    final HelpPreferenceClickListener owner;
    private final Preference preference;
    /**
     * Time in milliseconds from when the dialog was shown, and the base for the elapsed time.
     */
    private final long startTime;

    ExtraPreferenceCancelListener(
            HelpPreferenceClickListener helpListener,
            Preference shownPreference, long shownTime) {
        owner = helpListener;
        preference = shownPreference;
        startTime = shownTime;
    }

    public void onCancel(DialogInterface dialog) {
        // Elapsed seconds are computed twice with integer division, so 95,400 ms gives 95. The
        // label and the value can differ by one if a second boundary passes between the two clock
        // reads.
        owner.menu.analytics.trackEvent(
                "settings",
                preference.getKey(),
                String.valueOf((System.currentTimeMillis() - startTime) / 1000L),
                (int) ((System.currentTimeMillis() - startTime) / 1000L));
        dialog.dismiss();
    }
}
