/*
 * Receives the outcome of a share dialog on behalf of a FacebookShareManager. A completion
 * containing "post_id" shows a success toast and reports an event to the manager's tracker,
 * labelled "All" with value 0 or "Player" with value 1 depending on allMode. Dialog and Facebook
 * errors log and call manager.saveSession, while a cancel only logs.
 */
package com.dravelin.android.lgw.util;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dravelin.android.lgw.R;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

/**
 * Handles the results of the Facebook share dialog.
 * 
 * see Facebook.DialogListener for reference
 */
class FacebookShareListener implements DialogListener {

	final FacebookShareManager manager;
	private final boolean allMode;
	private final Activity activity;
	
	FacebookShareListener(FacebookShareManager manager, Activity activity, boolean allMode) {
		this.manager = manager;
		this.activity = activity;
		this.allMode = allMode;
	}
	
	@Override
	public void onCancel() {
		Log.i("cancel", "e");
	}
	
	@Override
	public void onComplete(Bundle values) {
		// Completions without "post_id" give no toast and no tracker event.
		if(values.containsKey("post_id")){
			Toast.makeText(activity, activity.getString(R.string.sh_toast_succ_posted), Toast.LENGTH_SHORT).show();
			manager.tracker.trackEvent("fb_share",activity.getLocalClassName() ,allMode?"All":"Player",allMode?0:1);
		}
	}
	
	@Override
	public void onError(DialogError e) {
		Log.i("dialogerror", "e");
		manager.saveSession();
	}
	
	@Override
	public void onFacebookError(FacebookError e) {
		Log.i("fberror", "e");
		manager.saveSession();
	}

}
