package com.dravelin.android.lgw.activity;

import android.view.View;

import com.google.ads.AdRequest;
import com.mobfox.sdk.BannerListener;
import com.mobfox.sdk.RequestException;

class MobFoxAdListener implements BannerListener {
	final TrackedAdListActivity activity;
	private final AdRequest request;

	MobFoxAdListener(TrackedAdListActivity activity, AdRequest request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void noAdFound() {
		// The mobFox view is hidden and the stored request is handed to adView.
		activity.mobFoxView.setVisibility(View.GONE);
		activity.adView.loadAd(request);
	}

	@Override
	public void bannerLoadFailed(RequestException error) {
	}

	@Override
	public void bannerLoadSucceeded() {
		// Only one of the two views is left showing, and the impression is tagged with the
		// activity's class name.
		activity.adView.setVisibility(View.GONE);
		activity.mobFoxView.setVisibility(View.VISIBLE);
		activity.tracker.trackEvent("ad_impression", activity.getLocalClassName(),
				"mobfox", 2);
	}

	@Override
	public void adClicked() {
		activity.tracker.trackEvent("ad_click", activity.getLocalClassName(), "mobfox", 2);
	}
}
