/*
 * List-activity base that adds ad setup to analytics tracking. onCreate gives the banner view a
 * listener, builds a keyword ad request and hands it to the second ad view's banner listener.
 * adView is also destroyed on teardown.
 */
package com.dravelin.android.lgw.activity;

import android.os.Bundle;

import com.dravelin.android.lgw.util.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.mobfox.sdk.MobFoxView;

public class TrackedAdListActivity extends TrackedListActivity {
    protected AdView adView;
    protected MobFoxView mobFoxView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // adView and mobFoxView are used right after this call, so a subclass must assign both
        // before calling super.onCreate.
        super.onCreate(savedInstanceState);
        adView.setAdListener(new AdListener(adView, this));
        AdRequest request = new AdRequest();
        // The request is built once per creation and passed only to the second view's listener,
        // not loaded into adView here.
        request.addKeyword("Alcohol");
        request.addKeyword("Drinking");
        request.addKeyword("Going out");
        request.addKeyword("Drunk");
        request.addKeyword("Beer");
        request.addKeyword("Hangover");
        request.addKeyword("Party");
        request.addKeyword("Fun");
        request.addKeyword("Music");
        request.addKeyword("Disco");
        mobFoxView.setBannerListener(new MobFoxAdListener(this, request));
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before the superclass sends events and ends the analytics
        // session.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
