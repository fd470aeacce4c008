/*
 * Base activity for analytics. onCreate starts a tracker session and tags it with the screen
 * orientation, a random id kept once per install and the app version. Each resume records a page
 * view, and onDestroy sends queued events before ending the session. Subclasses use the protected
 * tracker to log their own events.
 */
package com.dravelin.android.lgw.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.dravelin.android.lgw.R;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.UUID;

public class TrackedActivity extends Activity {
	protected GoogleAnalyticsTracker tracker;
	protected String uniqueId = null, orientation = "unknown";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession(getString(R.string.util_analytics_api_key), 10, this);
        // Any orientation other than portrait or landscape leaves the value "unknown".
        switch(getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                orientation = "portrait"; break;
            case Configuration.ORIENTATION_LANDSCAPE:
                orientation = "landscape"; break;
            default: break;
        }
        tracker.setCustomVar(2, "Screen Orientation", orientation, 3);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The id is made once and stored in the default preferences, so later sessions reuse it
        // while the app data remains.
        uniqueId = preferences.getString("PREF_UNIQUE_ID", null);
        if(uniqueId == null) {
            uniqueId = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("PREF_UNIQUE_ID", uniqueId);
            editor.commit();
        }
        tracker.setCustomVar(1, "Unique User ID", uniqueId, 1);
        // If the package lookup fails, the version variable is simply not set.
        try {
            tracker.setCustomVar(3, "Version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName, 1);
        } catch(PackageManager.NameNotFoundException e) {}
	}

	@Override
	protected void onDestroy() {
		// Queued events are dispatched before the session stops.
		tracker.dispatch();
		tracker.stopSession();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page path is "/" followed by the activity's class name relative to the application
		// package.
		tracker.trackPageView("/" + getLocalClassName());
	}
}
