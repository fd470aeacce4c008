package com.dravelin.android.lgw.activity;

import android.os.Bundle;

import com.dravelin.android.lgw.util.AdListener;
import com.google.ads.AdView;
import com.mobfox.sdk.MobFoxView;

/**
 * Adds ads on top of the tracking done by TrackedListActivity.
 */
public class TrackedAdListActivity extends TrackedListActivity {
    protected AdView adView;
    protected MobFoxView mobFoxView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adView.a(new AdListener(adView, this));
        // Keywords on this request are passed along with it to MobFoxAdListener.
        com.google.ads.aq request = new com.google.ads.aq();
        request.a("Alcohol");
        request.a("Drinking");
        request.a("Going out");
        request.a("Drunk");
        request.a("Beer");
        request.a("Hangover");
        request.a("Party");
        request.a("Fun");
        request.a("Music");
        request.a("Disco");
        mobFoxView.a(new MobFoxAdListener(this, request));
    }

    @Override
    protected void onDestroy() {
        adView.a();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
