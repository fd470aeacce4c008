package com.dravelin.android.lgw.util;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * A background thread that fetches the user's profile, stores its fields in
 * the preferences and reports them to the tracker
 */
class FacebookProfileSync extends Thread {

	final FacebookShareManager owner;
	
	FacebookProfileSync(FacebookShareManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		//Get editor for storing the profile fields
		SharedPreferences.Editor editor = owner.prefs.edit();
		
		try {
			String v = owner.facebook.request("me");
			Log.i("information", v);
			
			JSONObject dict = new JSONObject(v);
			@SuppressWarnings("unchecked")
			Iterator<String> iter = dict.keys();
			
			// A response with an "error" key stores nothing, not even lastCheck, and calls saveSession
			// instead.
			if (!dict.has("error")) {
				while (iter.hasNext())
				{
					String r = iter.next();
					Log.i(r,dict.optString(r));
					// Every top-level key is stored as a string under its own name, which
					// overwrites any same-named entry in owner.prefs.
					editor.putString(r, dict.optString(r));
					owner.tracker.trackEvent("fb_data", r, dict.optString(r), 0);
				}
			} else {
				owner.saveSession();
				return;
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		//Store this as now
		editor.putLong("lastCheck", System.currentTimeMillis());
		editor.commit();
	}
}
