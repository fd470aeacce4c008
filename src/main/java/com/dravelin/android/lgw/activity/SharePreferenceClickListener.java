/*
 * Handles a click on its settings preference by logging a "settings" event under the stored
 * preference's key. It then offers a plain-text ACTION_SEND carrying a subject and text from
 * string resources.
 */
package com.dravelin.android.lgw.activity;

import android.content.Intent;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

import com.dravelin.android.lgw.R;

class SharePreferenceClickListener implements OnPreferenceClickListener {
	private final Preference preference;
	final SettingsMenu menu;

	SharePreferenceClickListener(SettingsMenu settings, Preference preference_) {
		this.menu = settings;
		preference = preference_;
	}

	@Override
	public boolean onPreferenceClick(Preference share) {
		menu.analytics.trackEvent("settings", preference.getKey(), "", 0);
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_SUBJECT, menu.getString(R.string.ss_share_subject));
		i.putExtra(Intent.EXTRA_TEXT, menu.getString(R.string.sh_link_market));
		// Wrapping in a chooser shows the app picker on every share.
		menu.startActivity(Intent.createChooser(i, menu.getString(R.string.util_share_via)));
		return true;
	}
}
