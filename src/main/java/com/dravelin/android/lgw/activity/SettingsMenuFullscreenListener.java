/*
 * Logs each fullscreen toggle and applies it to the given activity's window at once, so the change
 * shows without restarting the activity.
 */
package com.dravelin.android.lgw.activity;

import android.app.Activity;
import android.preference.Preference;
import android.view.WindowManager;

class SettingsMenuFullscreenListener implements Preference.OnPreferenceChangeListener {
	private final Activity activity;
	final SettingsMenu settingsMenu;

	SettingsMenuFullscreenListener(SettingsMenu s, Activity a) {
	    settingsMenu = s;
	    activity = a;
	}

	@Override
	public boolean onPreferenceChange(Preference arg0, Object arg1) {
        settingsMenu.analytics.trackEvent("settings", arg0.getKey(), ((Boolean) arg1).booleanValue() ? "on" : "off", ((Boolean) arg1).booleanValue() ? 1 : 0);
		// Each branch sets one of the two opposing window flags and clears the other, so the
		// window never keeps both set after a change.
		if (arg1.toString().equals("true")) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Returning true lets the preference store the new value.
		return true;
	}
}
