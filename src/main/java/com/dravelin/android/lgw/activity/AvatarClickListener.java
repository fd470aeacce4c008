/*
 * Click handler for one avatar choice: it paints that avatar's background into the game screen's
 * chosen-image view.
 */
package com.dravelin.android.lgw.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Shows the avatar and copies the tapped view's tag, which SavePlayerClickListener reads as
 * an Integer.
 */
class AvatarClickListener implements OnClickListener {
	/**
	 * Used only to pick the drawable through helper.getAvatarBackground; later code reads the
	 * copied tag, not this index.
	 */
	private final int avatarIndex;
	final GameScreen screen;
	
	AvatarClickListener(GameScreen gameScreen, int avatarIndex_) {
		this.screen = gameScreen;
		avatarIndex = avatarIndex_;
	}
	
	@Override
	public void onClick(View avatarView) {
		screen.choosenImg.setImageDrawable(screen.getResources().getDrawable(
				screen.helper.getAvatarBackground(avatarIndex)));
		screen.choosenImg.setTag(avatarView.getTag());
	}
}
