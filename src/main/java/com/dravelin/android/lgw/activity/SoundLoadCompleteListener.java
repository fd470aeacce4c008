/*
 * Starts playback of a stored sound once SoundPool reports a load finished.
 */
package com.dravelin.android.lgw.activity;

import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;

class SoundLoadCompleteListener implements OnLoadCompleteListener {
	private final SoundPool soundPool;
	private final int soundId;

	SoundLoadCompleteListener(SoundPool soundPool_, int soundId_) {
		this.soundPool = soundPool_;
		this.soundId = soundId_;
	}
	
	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		// Plays the stored id at full volume on both channels, priority 1 and rate 1.0; loop -1
		// repeats until stopped.
		this.soundPool.play(soundId, 1.0F, 1.0F, 1, -1, 1.0F);
	}
}
