package com.dravelin.android.lgw.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.Preference;

import com.dravelin.android.lgw.R;

/**
 * Click handler for the reset preference: asks for confirmation first. OK goes to
 * ResetConfirmListener, and the cancel button and back key each have their own listener.
 */
class ResetPreferenceClickListener implements Preference.OnPreferenceClickListener {
	private final Activity activity;

	private final Preference preference;

	final SettingsMenu settingsMenu;

	ResetPreferenceClickListener(SettingsMenu s, Activity a, Preference p) {
		settingsMenu = s;
		activity = a;
		preference = p;
	}

	@Override
	public boolean onPreferenceClick(Preference arg0) {
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setTitle(settingsMenu.getString(R.string.ss_dialog_reset_title));
		alert.setMessage(settingsMenu.getString(R.string.ss_dialog_reset_msg));
		alert.setPositiveButton(settingsMenu.getString(android.R.string.ok),
				new ResetConfirmListener(this, preference));
		alert.setNegativeButton(settingsMenu.getString(android.R.string.cancel),
				new SettingsCancelClickListener(this));
		alert.setOnCancelListener(new PreferenceCancelListener(this,
				preference));
		alert.show();
		// True marks the click as handled.
		return true;
	}
}
