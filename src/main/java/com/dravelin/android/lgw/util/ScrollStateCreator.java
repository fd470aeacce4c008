/*
 * Rebuilds a ScrollState from a parcel by reading the flag count, then the double, then the flags.
 * These reads must follow the order in which the parcel was written.
 */
package com.dravelin.android.lgw.util;

import android.os.Parcel;
import android.os.Parcelable;

class ScrollStateCreator implements Parcelable.Creator {
	ScrollStateCreator() {
	}

	@Override
	public ScrollState createFromParcel(Parcel in) {
		boolean[] showFlags = new boolean[in.readInt()];
		double newFactorizer = in.readDouble();
		in.readBooleanArray(showFlags);
		return new ScrollState(showFlags, newFactorizer);
	}

	@Override
	public ScrollState[] newArray(int size) {
		return new ScrollState[size];
	}
}
