/*
 * Countdown that writes the remaining time, formatted by the owning adapter's formatter, into a
 * label on each tick. When it finishes it writes the "now" string instead. Both texts end with a
 * trailing space.
 */
package com.dravelin.android.lgw.adapter;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.dravelin.android.lgw.R;

class AllPlayersSoberCountdown extends CountDownTimer {
	private final TextView labelView;

	final AllPlayersPagerAdapter owner;

	AllPlayersSoberCountdown(final AllPlayersPagerAdapter owner, final long millisInFuture, final long countDownInterval, final TextView tv) {
		super(millisInFuture, countDownInterval);
		this.owner = owner;
		labelView = tv;
	}

	@Override
	public void onFinish() {
		labelView.setText(owner.context.getString(R.string.util_tv_now_s) + " ");
	}

	@Override
	public void onTick(final long millisUntilFinished) {
		final String counter = owner.formatter.formatDuration(millisUntilFinished);
		labelView.setText(counter + " ");
	}
}
