/*
 * Logs each change of a numeric preference, whose value arrives as a String, as a "settings"
 * event.
 */
package com.dravelin.android.lgw.activity;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

class NumericPreferenceChangeListener implements OnPreferenceChangeListener {
	final SettingsMenu menu;

	NumericPreferenceChangeListener(SettingsMenu settings) {
		this.menu = settings;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference,
			Object newValue) {
		menu.analytics.trackEvent("settings",
				preference.getKey(),
				(String) newValue,
				Integer.valueOf((String) newValue).intValue());
		return true;
	}
}
