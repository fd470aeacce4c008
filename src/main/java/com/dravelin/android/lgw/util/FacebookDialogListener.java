/*
 * Handles the result of a Facebook dialog for its FacebookShareManager. Success saves the access
 * token and expiry to the manager's preferences and then starts syncing, while cancel and both
 * error paths call saveSession.
 */
package com.dravelin.android.lgw.util;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

class FacebookDialogListener implements Facebook.DialogListener {
    final FacebookShareManager owner;

    FacebookDialogListener(FacebookShareManager facebookShareManager) {
        this.owner = facebookShareManager;
    }

    @Override
    public void onComplete(Bundle values) {
        SharedPreferences.Editor editor = this.owner.prefs.edit();
        editor.putString("access_token", this.owner.facebook.getAccessToken());
        editor.putLong("access_expires", this.owner.facebook.getAccessExpires());
        // The preferences are committed synchronously, before startSync runs.
        editor.commit();
        this.owner.startSync();
    }

    @Override
    public void onCancel() {
        Log.i("onCancel", "e");
        this.owner.saveSession();
    }

    @Override
    public void onError(DialogError e) {
        Log.i("DialogError", "e");
        this.owner.saveSession();
    }

    @Override
    public void onFacebookError(FacebookError e) {
        Log.i("FacebookError", "e");
        this.owner.saveSession();
    }
}
