/*
 * Countdown that, on each tick, shows the remaining time formatted by the owning adapter and
 * placed into the util_tv_in string. When it finishes it shows the "now" string instead.
 */
package com.dravelin.android.lgw.adapter;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.dravelin.android.lgw.R;

class PlayerSoberCountdown extends CountDownTimer {
	private final TextView timeView;

	final PlayerPagerAdapter owner;

	PlayerSoberCountdown(final PlayerPagerAdapter owner, final long millisInFuture, final long countDownInterval, final TextView tv) {
		super(millisInFuture, countDownInterval);
		this.owner = owner;
		timeView = tv;
	}

	@Override
	public void onFinish() {
		timeView.setText(owner.context.getString(R.string.util_tv_now_s));
	}

	@Override
	public void onTick(final long millisUntilFinished) {
		final String counter = owner.formatter.formatDuration(millisUntilFinished);
		timeView.setText(owner.context.getString(R.string.util_tv_in, counter));
	}
}
