/*
 * Parcelable pair of a flag array and a double. writeToParcel writes the flag count first, then
 * the factor, then the flags, so a reader knows the array size before reading the array.
 */
package com.dravelin.android.lgw.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Saved open flags of the history lists and a scroll factor; ScrollStateCreator reads it back in
 * the order writeToParcel writes it.
 */
public class ScrollState implements Parcelable {
	public static final Parcelable.Creator CREATOR = new ScrollStateCreator();

	boolean[] showFlags;
	double factorizer;

	ScrollState(boolean[] showFlags, double factorizer) {
		this.showFlags = showFlags;
		this.factorizer = factorizer;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so the content flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(showFlags.length);
		out.writeDouble(factorizer);
		out.writeBooleanArray(showFlags);
	}
}
