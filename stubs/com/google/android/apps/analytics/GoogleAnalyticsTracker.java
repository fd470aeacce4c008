// Stands in for the Google Analytics for Android SDK's tracker: keeps everything in memory, no network.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleAnalyticsTracker {
    private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();
    public final Map<Integer, String> customVars = new HashMap<Integer, String>();
    public final List<String> pageViews = new ArrayList<String>(), events = new ArrayList<String>();
    public boolean sessionActive;

    public static GoogleAnalyticsTracker getInstance() { return instance; }

    /**
     * The account and dispatch period are ignored. The SDK would dispatch on its own every
     * dispatchSeconds when that is positive.
     */
    public void startNewSession(String account, int dispatchSeconds, Context context) { sessionActive = true; }

    /**
     * This always accepts, whereas the SDK returns false for a slot outside 1 to 5.
     */
    public boolean setCustomVar(int slot, String name, String value, int scope) {
        customVars.put(slot, name + "=" + value);
        return true;
    }

    public void trackPageView(String page) { pageViews.add(page); }

    public void trackEvent(String category, String action, String label, int value) {
        events.add(category + "/" + action + "/" + label + "/" + value);
    }

    /** Writes what was tracked to the log and clears it. */
    public boolean dispatch() {
        Log.i("Tracker", "vars " + customVars + " pages " + pageViews + " events " + events);
        pageViews.clear();
        events.clear();
        return true;
    }

    public void stopSession() { sessionActive = false; }
}
