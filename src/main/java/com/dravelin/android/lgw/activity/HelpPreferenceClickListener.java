/*
 * Opens a help dialog when its settings preference is clicked, with the title and an
 * HTML-formatted message taken from string resources, and reports the click as handled.
 */
package com.dravelin.android.lgw.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.text.Html;

import com.dravelin.android.lgw.R;

class HelpPreferenceClickListener implements OnPreferenceClickListener {
	private final Preference preference;
	private final Activity activity;
	final SettingsMenu menu;

	HelpPreferenceClickListener(SettingsMenu settings, Activity activity_,
			Preference preference_) {
		this.menu = settings;
		activity = activity_;
		preference = preference_;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Taken before the dialog is built and passed to the cancel listener, together with the
		// preference stored at construction rather than the one passed to this method.
		long startTime = System.currentTimeMillis();
		AlertDialog.Builder helpDialog = new AlertDialog.Builder(activity);
		helpDialog.setTitle(menu.getString(R.string.ss_title_help));
		helpDialog.setMessage(Html.fromHtml(menu.getString(R.string.ss_help_msg)));
		helpDialog.setPositiveButton(menu.getString(android.R.string.ok),
				new ExtraSettingsCancelClickListener(this));
		helpDialog.setOnCancelListener(new ExtraPreferenceCancelListener(
				this, this.preference,
				startTime));
		helpDialog.show();
		return true;
	}
}
