/*
 * Logs each boolean preference toggle as an analytics event, then enables or disables a second,
 * dependent preference to match the new value.
 */
package com.dravelin.android.lgw.activity;

import android.preference.Preference;

class SettingsMenuEnableListener implements Preference.OnPreferenceChangeListener {
	private final Preference preference;

	final SettingsMenu settingsMenu;

	SettingsMenuEnableListener(SettingsMenu s, Preference p) {
	    settingsMenu = s;
	    preference = p;
	}

	@Override
	public boolean onPreferenceChange(Preference arg0, Object arg1) {
        // arg1 must be a Boolean because it is cast; true is logged as "on" with value 1, false as
        // "off" with value 0.
        settingsMenu.analytics.trackEvent("settings", arg0.getKey(), ((Boolean) arg1).booleanValue() ? "on" : "off", ((Boolean) arg1).booleanValue() ? 1 : 0);
		if (arg1.toString().equals("true")) {
			preference.setSelectable(true);
			preference.setEnabled(true);
		} else {
			preference.setSelectable(false);
			preference.setEnabled(false);
		}
		// Returning true lets the new value be stored.
		return true;
	}
}
