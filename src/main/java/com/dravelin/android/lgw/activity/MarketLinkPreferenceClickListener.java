/*
 * Handles a click on its settings preference by logging a "settings" event under the stored
 * preference's key, then opening the util_market_link string as a URI with an ACTION_VIEW intent.
 */
package com.dravelin.android.lgw.activity;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

import com.dravelin.android.lgw.R;

class MarketLinkPreferenceClickListener implements
		OnPreferenceClickListener {
	private final Preference preference;
	final SettingsMenu menu;

	MarketLinkPreferenceClickListener(SettingsMenu settings, Preference preference_) {
		this.menu = settings;
		preference = preference_;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		menu.analytics.trackEvent("settings", this.preference.getKey(), "", 0);
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(menu.getString(R.string.util_market_link)));
		// startActivity throws ActivityNotFoundException if no installed app handles that URI.
		menu.startActivity(marketIntent);
		return true;
	}
}
