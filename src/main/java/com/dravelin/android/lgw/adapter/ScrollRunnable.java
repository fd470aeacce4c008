/*
 * Runnable that scrolls the given ScrollView all the way to its bottom each time it runs.
 */
package com.dravelin.android.lgw.adapter;

import android.widget.ScrollView;

class ScrollRunnable implements Runnable {
	private final ScrollView scrollView;

	final PlayerPagerAdapter owner;

	ScrollRunnable(final PlayerPagerAdapter owner, final ScrollView sv) {
		this.owner = owner;
		scrollView = sv;
	}

	@Override
	public void run() {
		scrollView.fullScroll(ScrollView.FOCUS_DOWN);
	}
}
