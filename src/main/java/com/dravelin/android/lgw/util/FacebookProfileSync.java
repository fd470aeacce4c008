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
			String response = owner.facebook.request("me");
			Log.i("information", response);
			
			JSONObject dict = new JSONObject(response);
			@SuppressWarnings("unchecked")
			Iterator<String> iter = dict.keys();
			
			// A response with an "error" key stores nothing, not even lastCheck, and calls saveSession
			// instead.
			if (!dict.has("error")) {
				while (iter.hasNext())
				{
					String key = iter.next();
					Log.i(key,dict.optString(key));
					// Every top-level key is stored as a string under its own name, which
					// overwrites any same-named entry in owner.prefs.
					editor.putString(key, dict.optString(key));
					owner.tracker.trackEvent("fb_data", key, dict.optString(key), 0);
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
