/*
 * Reports ad events to the hosting activity's tracker and animates the ad view in when an ad
 * arrives. Only presenting a screen and receiving an ad do anything; the other callbacks are
 * empty.
 */
package com.dravelin.android.lgw.util;

import android.content.Context;
import android.view.animation.ScaleAnimation;

import com.dravelin.android.lgw.activity.TrackedListActivity;
import com.google.ads.AdView;
import com.google.ads.Ad;
import com.google.ads.AdRequest;

public class AdListener implements com.google.ads.AdListener {

	private TrackedListActivity activity;
	private AdView adView;
	
	public AdListener(AdView newAdView, Context context) {
		this.adView = newAdView;
		// The context must be a TrackedListActivity, otherwise this cast throws
		// ClassCastException.
		this.activity = (TrackedListActivity)context;
	}

	@Override
	public void onDismissScreen(Ad ad) {
		
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		
	}

	@Override
	public void onPresentScreen(Ad ad) {
		activity.tracker.trackEvent("ad_click", activity.getLocalClassName(), "admob", 0);
	}

	@Override
	public void onReceiveAd(Ad ad) {
		activity.tracker.trackEvent("ad_impression", activity.getLocalClassName(), "admob", 0);
		// Scales only vertically, from zero to full height with the pivot on the top edge, so the
		// banner unrolls downward over 500 ms.
		ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(500);
		adView.startAnimation(animation);
	}

}
