/*
 * Shows the app's settings from R.xml.settings_screen, starts an analytics session for the screen
 * and attaches a listener to each preference. The strip_behav option is enabled only while the
 * strip checkbox is set: onCreate applies the stored value, and SettingsMenuEnableListener handles
 * later changes. The analytics session is opened in onCreate and dispatched and stopped in
 * onDestroy.
 */
package com.dravelin.android.lgw.activity;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.dravelin.android.lgw.R;
import com.dravelin.android.lgw.util.DrinkHelper;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class SettingsMenu extends PreferenceActivity {

  private DrinkHelper helper;
  private SharedPreferences prefs;
	GoogleAnalyticsTracker analytics;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.settings_screen);
    helper = new DrinkHelper();
    helper.applyFullscreen(this);

    // Load info on analytics.
    analytics = GoogleAnalyticsTracker.getInstance();
    // Starts a tracker session for this screen with a dispatch period of 10 (seconds, in this
    // tracker's API), using the key from resources.
    analytics.startNewSession(getString(R.string.util_analytics_api_key), 10, this);
    String screenOrientation = "unknown";
    // Only portrait and landscape get a label; any other orientation value stays "unknown".
    switch (getResources().getConfiguration().orientation) {
      case Configuration.ORIENTATION_PORTRAIT:
        screenOrientation = "portrait";
        break;
      case Configuration.ORIENTATION_LANDSCAPE:
        screenOrientation = "landscape";
        break;
    }
    analytics.setCustomVar(2, "Screen Orientation", screenOrientation, 3);
    // If the package lookup fails, the version variable is simply not set, and the page view below
    // is still tracked.
    try {
      analytics.setCustomVar(3, "Version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName, 1);
    } catch (PackageManager.NameNotFoundException e) {
    }
    analytics.trackPageView("/" + getLocalClassName());

    // The listener receives this activity twice, once in each constructor slot.
    findPreference("fullscreen").setOnPreferenceChangeListener(new SettingsMenuFullscreenListener(this, this));

    Preference strip = findPreference("strip");
    Preference stripBehav = findPreference("strip_behav");
    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    // Mirrors the stored strip value, false by default, so the dependent option starts greyed out
    // unless strip is on.
    if (prefs.getBoolean("strip", false)) {
      stripBehav.setSelectable(true);
      stripBehav.setEnabled(true);
    } else {
      stripBehav.setSelectable(false);
      stripBehav.setEnabled(false);
    }

    strip.setOnPreferenceChangeListener(new SettingsMenuEnableListener(this, stripBehav));

    Preference reset = findPreference("reset");
    reset.setOnPreferenceClickListener(new ResetPreferenceClickListener(this, this, reset));
    Preference share = findPreference("share");
    share.setOnPreferenceClickListener(new SharePreferenceClickListener(this, share));
    Preference rate = findPreference("rate");
    rate.setOnPreferenceClickListener(new MarketLinkPreferenceClickListener(this, rate));
    Preference help = findPreference("help");
    help.setOnPreferenceClickListener(new HelpPreferenceClickListener(this, this, help));
    // One listener instance is shared by sound and notify; below, one numeric listener serves both
    // list preferences.
    BooleanPreferenceChangeListener boolPrefListener = new BooleanPreferenceChangeListener(this);
    findPreference("sound").setOnPreferenceChangeListener(boolPrefListener);
    findPreference("notify").setOnPreferenceChangeListener(boolPrefListener);

    NumericPreferenceChangeListener numPrefListener = new NumericPreferenceChangeListener(this);
    ListPreference drinkBehav = (ListPreference) findPreference("drink_behav");
    drinkBehav.setOnPreferenceChangeListener(numPrefListener);
    // This is the same "strip_behav" preference as stripBehav, looked up again as a
    // ListPreference.
    ListPreference stripBehav_ = (ListPreference) findPreference("strip_behav");
    stripBehav_.setOnPreferenceChangeListener(numPrefListener);
  }

  @Override
  protected void onDestroy(){
	  // Pending analytics events are dispatched before the session is stopped.
	  analytics.dispatch();
	  analytics.stopSession();
	  super.onDestroy();
  }
  
}
