/*
 * Checks the Facebook session on a background thread by requesting "me". A response with an error
 * key makes the manager call saveSession, and request or parse failures are only printed.
 */
package com.dravelin.android.lgw.util;

import android.util.Log;

import org.json.JSONObject;

class MeRequestThread extends Thread {
	final FacebookShareManager owner;

	MeRequestThread(FacebookShareManager manager) {
		this.owner = manager;
	}

	@Override
	public void run() {
		try {
			String response = this.owner.facebook.request("me");
			Log.i("information", response);
			JSONObject json = new JSONObject(response);
			if (json.has("error")) {
				this.owner.saveSession();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
