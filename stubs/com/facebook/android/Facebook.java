// Stands in for the Facebook Android SDK: signs in and posts locally, with no network.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Facebook {
    public interface DialogListener {
        void onComplete(Bundle values);

        void onCancel();

        void onError(DialogError e);

        void onFacebookError(FacebookError e);
    }

    private String accessToken;
    private long accessExpires;

    public Facebook(String appId) {
    }

    public void setAccessToken(String token) { accessToken = token; }

    public String getAccessToken() { return accessToken; }

    public void setAccessExpires(long time) { accessExpires = time; }

    public long getAccessExpires() { return accessExpires; }

    /** Sets the expiry from seconds from now; "0" means it never expires. */
    public void setAccessExpiresIn(String expiresIn) {
        if (expiresIn != null)
            setAccessExpires(expiresIn.equals("0") ? 0 : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
    }

    public boolean isSessionValid() {
        return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }

    /** The stand-in completes authorize at once, so nothing is left to do. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    /** Graph request: the stand-in knows nothing about the user. */
    public String request(String graphPath) { return "{}"; }

    /**
     * This ignores the permissions and shows no login, unlike the SDK. It sets a fixed token that
     * expires in one hour and calls onComplete before returning.
     */
    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        accessToken = "local-token";
        accessExpires = System.currentTimeMillis() + 3600 * 1000L;
        listener.onComplete(new Bundle());
    }

    /**
     * No dialog is shown. The stub logs the params and hands back a made-up post_id, as if the
     * user had posted.
     */
    public void dialog(Context context, String action, Bundle params, DialogListener listener) {
        for (String key : params.keySet())
            Log.i("Facebook", action + " " + key + "=" + params.get(key));
        Bundle values = new Bundle();
        values.putString("post_id", "local_" + System.currentTimeMillis());
        listener.onComplete(values);
    }
}
