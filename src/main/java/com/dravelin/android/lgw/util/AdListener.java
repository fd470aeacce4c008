package com.dravelin.android.lgw.util;

import android.content.Context;
import android.view.animation.ScaleAnimation;

import com.dravelin.android.lgw.activity.TrackedListActivity;
import com.google.ads.AdView;
import com.google.ads.ag;
import com.google.ads.an;
import com.google.ads.ar;

public class AdListener implements ar {

	private TrackedListActivity activity;
	private AdView adView;
	
	public AdListener(AdView newAdView, Context context) {
		this.adView = newAdView;
		// The context must be a TrackedListActivity, or this cast throws ClassCastException.
		this.activity = (TrackedListActivity)context;
	}

	@Override
	public void a(ag arg0) {
		
	}

	@Override
	public void a(ag arg0, an arg1) {
		
	}

	@Override
	public void b(ag arg0) {
		
	}

	@Override
	public void c(ag arg0) {
		activity.tracker.trackEvent("ad_click", activity.getLocalClassName(), "admob", 0);
	}

	@Override
	public void d(ag arg0) {
		activity.tracker.trackEvent("ad_impression", activity.getLocalClassName(), "admob", 0);
		// Scales the height from 0 to full with the pivot at the top edge, so the ad unfolds
		// downward over 500 ms.
		ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(500);
		adView.startAnimation(animation);
	}

}
