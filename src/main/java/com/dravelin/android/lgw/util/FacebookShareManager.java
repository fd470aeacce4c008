/*
 * Wraps a Facebook SDK client for login and feed sharing, and restores the access token and expiry
 * saved in the given preferences when it is created. authorize asks for three permissions and
 * hands the result to FacebookDialogListener. shareFeed fills a feed dialog with texts from string
 * resources and reports to FacebookShareListener. MeRequestThread and FacebookProfileSync run as
 * threads that each receive this manager.
 */
package com.dravelin.android.lgw.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dravelin.android.lgw.R;
import com.facebook.android.Facebook;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookShareManager
{
    public Facebook facebook;
    SharedPreferences prefs;
    GoogleAnalyticsTracker tracker;

    public FacebookShareManager(final SharedPreferences aConfs, final GoogleAnalyticsTracker aTracker)
    {
        facebook = new Facebook("YOUR_FACEBOOK_APP_ID");

        prefs = aConfs;
        tracker = aTracker;

        // A missing token (null) or expiry (0) leaves the SDK value as it was.
        String access_token = aConfs.getString("access_token", null);
        long expires = aConfs.getLong("access_expires", 0);
        if (access_token != null)
            facebook.setAccessToken(access_token);
        if (expires != 0)
            facebook.setAccessExpires(expires);
    }

    final void saveSession()
    {
        facebook.setAccessExpires(1L); // Expire the session

        SharedPreferences.Editor editor = prefs.edit();
        // Stores the forced expiry, so the next constructor call restores an already expired
        // session, and drops lastCheck. commit writes synchronously.
        editor.putLong("access_expires", facebook.getAccessExpires());
        editor.remove("lastCheck");
        editor.commit();
    }

    private void startPrefetch()
    {
        new MeRequestThread(this).start();
    }

    public void startSync()
    {
        new FacebookProfileSync(this).start();
    }

    public void authorize(final Activity activity)
    {
        facebook.authorize(activity, new String[] {"publish_stream", "read_stream", "offline_access"},
                new FacebookDialogListener(this));
    }

    public void shareFeed(final Activity activity, Bundle params, boolean allMode)
    {
        // The prefetch thread starts before the dialog opens. The caller's Bundle is filled in
        // place, overwriting any of these keys it already holds.
        startPrefetch();
        params.putString("name", activity.getString(R.string.sh_name));
        params.putString("link", activity.getString(R.string.sh_link));
        params.putString("picture", activity.getString(R.string.sh_picture));
        params.putString("application", activity.getString(R.string.sh_application));
        try
        {
            JSONObject action = new JSONObject();
            action.put("name", activity.getString(R.string.sh_action_name));
            action.put("link", activity.getString(R.string.sh_link_market));
            params.putString("actions", action.toString());
        } catch (JSONException e)
        {
            // A JSON failure is only printed, and the dialog then opens without actions.
            e.printStackTrace();
        }
        facebook
                .dialog(activity, "feed", params, new FacebookShareListener(this, activity, allMode));
    }
}
