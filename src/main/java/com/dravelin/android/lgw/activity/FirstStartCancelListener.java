/*
 * When the first-start dialog is cancelled, reports how many whole seconds it was open and stores
 * the current time under the firstStart preference.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class FirstStartCancelListener implements DialogInterface.OnCancelListener {
    final StartScreen screen;
    private final long firstStartTime;

    FirstStartCancelListener(StartScreen startScreen, long startTime) {
        screen = startScreen;
        firstStartTime = startTime;
    }

    public void onCancel(DialogInterface dialog) {
        screen.tracker.trackEvent(
                "settings",
                "firstStart",
                String.valueOf((System.currentTimeMillis() - firstStartTime) / 1000L),
                (int) ((System.currentTimeMillis() - firstStartTime) / 1000L));
        SharedPreferences.Editor editor = screen.prefs.edit();
        // Stores the time of the cancel, not the start time passed in. commit writes synchronously
        // on the calling thread.
        editor.putLong("firstStart", System.currentTimeMillis());
        editor.commit();
        dialog.dismiss();
    }
}
