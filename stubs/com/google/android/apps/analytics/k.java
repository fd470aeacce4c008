// Stands in for the Google Analytics for Android SDK's tracker under its obfuscated names.
package com.google.android.apps.analytics;

import android.content.Context;

public class k extends GoogleAnalyticsTracker {
    public static k a() { return instance; }

    public void a(String account, int dispatchSeconds, Context context) { startNewSession(account, dispatchSeconds, context); }

    public boolean a(int slot, String name, String value, int scope) { return setCustomVar(slot, name, value, scope); }

    public void a(String page) { trackPageView(page); }
}
