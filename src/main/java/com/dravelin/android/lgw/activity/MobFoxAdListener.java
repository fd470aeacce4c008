package com.dravelin.android.lgw.activity;

import android.view.View;

import com.google.ads.aq;
import com.mobfox.sdk.k;
import com.mobfox.sdk.l;

class MobFoxAdListener implements l {
	final TrackedAdListActivity activity;
	private final aq request;

	MobFoxAdListener(TrackedAdListActivity activity, aq request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void a() {
		// The mobFox view is hidden and the stored request is handed to adView.
		activity.mobFoxView.setVisibility(View.GONE);
		activity.adView.a(request);
	}

	@Override
	public void a(k arg0) {
	}

	@Override
	public void b() {
		// Only one of the two views is left showing, and the impression is tagged with the
		// activity's class name.
		activity.adView.setVisibility(View.GONE);
		activity.mobFoxView.setVisibility(View.VISIBLE);
		activity.tracker.trackEvent("ad_impression", activity.getLocalClassName(),
				"mobfox", 2);
	}

	@Override
	public void c() {
		activity.tracker.trackEvent("ad_click", activity.getLocalClassName(), "mobfox", 2);
	}
}
