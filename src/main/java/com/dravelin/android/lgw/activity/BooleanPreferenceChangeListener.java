/*
 * Reports each toggle of a boolean preference to SettingsMenu's analytics as a "settings" event
 * keyed by the preference, with label "on" or "off" and value 1 or 0.
 */
package com.dravelin.android.lgw.activity;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

class BooleanPreferenceChangeListener implements OnPreferenceChangeListener {
	final SettingsMenu menu;

	BooleanPreferenceChangeListener(SettingsMenu settings) {
		this.menu = settings;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		menu.analytics.trackEvent(
				"settings",
				preference.getKey(),
				((Boolean) newValue) ? ("on")
						: ("off"),
				((Boolean) newValue) ? (1) : (0));
		// Returning true lets the preference store the new value.
		return true;
	}
}
