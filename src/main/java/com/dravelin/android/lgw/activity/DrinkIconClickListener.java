package com.dravelin.android.lgw.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Shows the drink's icon and copies the tapped view's tag, which SavePlayerClickListener reads as
 * an Integer.
 */
class DrinkIconClickListener implements OnClickListener {
	private final int drinkIndex;
	final GameScreen screen;
	
	DrinkIconClickListener(GameScreen gameScreen, int drinkIndex_) {
		this.screen = gameScreen;
		drinkIndex = drinkIndex_;
	}
	
	@Override
	public void onClick(View drinkView) {
		screen.choosenImg.setImageDrawable(screen.getResources().getDrawable(
				screen.helper.getAvatarBackground(drinkIndex)));
		screen.choosenImg.setTag(drinkView.getTag());
	}
}
