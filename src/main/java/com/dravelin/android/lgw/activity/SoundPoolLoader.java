package com.dravelin.android.lgw.activity;

import android.media.SoundPool;

/**
 * This class contains util methods for loading sound pool
 * 
 */
class SoundPoolLoader {
	/**
	 * Holds only static helpers and is never instantiated.
	 */
	private SoundPoolLoader() {

	}

	/**
	 * A SoundPool keeps one load-complete listener, so this replaces any earlier one.
	 */
	static void setLoadListener(SoundPool pool, int id) {
		// Sets an on load complete listener for the given sound id
		pool.setOnLoadCompleteListener(new SoundLoadCompleteListener(pool, id));
	}
}
