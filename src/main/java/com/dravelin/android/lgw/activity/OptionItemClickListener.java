package com.dravelin.android.lgw.activity;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.dravelin.android.lgw.R;

/**
 * Handles the task options list: position 0 removes the current task from the pool, 1 applies a
 * loss and 2 applies a free. The options dialog is dismissed for every position.
 */
class OptionItemClickListener implements OnItemClickListener {
	final GameScreen screen;
	private final long pickedId;

	OptionItemClickListener(GameScreen screen, long id) {
		this.screen = screen;
		this.pickedId = id;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0 :
			// Remove alch
			if (screen.gameDb.hasAnyAvailableAlcohol()) {
				screen.gameDb.deleteAvailableAlcohol(screen.currTask.glassId);
				// The text is built before pickGlass is called, so the name is read from the glass
				// being removed.
				Toast toastAlc = Toast.makeText(
						screen.getApplicationContext(),
						screen.getResources().getString(R.string.gs_toast_alc_removed,
								screen.currTask.glassName), Toast.LENGTH_SHORT);
				toastAlc.show();
				// Checked again because the removal may have emptied the pool. In that case the
				// no-alcohol dialog is shown instead of picking a glass.
				if (screen.gameDb.hasAnyAvailableAlcohol()) {
					screen.currTask.pickGlass(screen.helper.getDrinkBehaviour(screen.getApplicationContext()), screen.gameDb);
					screen.updateTaskView();
				} else {
					screen.showNoAlcoholDialog();
				}
			} else {
				screen.showNoAlcoholDialog();
			}
			break;
		case 1 :
			// Types 0 and 2 apply the loss at once and advance the round to state 1. Types 1, 3, 4
			// and 5 only open a player choice. Type 1 lists players through queryPlayersByIds with the
			// winner and the selected id.
			switch (screen.currTask.taskType) {
			case 0 :
				if (screen.soundEnabled) {
					screen.chickenSound.play(screen.chickenId, 1.0f, 1.0f, 1, 0, 1.0f);
				}
				screen.currTask.resetStatus(screen.currentId);
				screen.c.requery();
				screen.tracker.trackEvent("round", "use_loose", "", 0);
				screen.viewState = 1;
				screen.updateTopView();
				break;
			case 1 :
				Cursor playerCursor = screen.gamerDb.queryPlayersByIds(screen.currentId, screen.taskSpinner.getSelectedItemId());
				screen.showPlayerList(playerCursor);
				break;
			case 2 :
				// Choose loser
				if (screen.soundEnabled) {
					screen.chickenSound.play(screen.chickenId, 1.0f, 1.0f, 1, 0, 1.0f);
				}
				// The loser is the player id this listener was created with, not the winner.
				screen.currTask.resetStatus(pickedId);
				screen.c.requery();
				screen.tracker.trackEvent("round", "use_loose", "", 0);
				screen.viewState = 1;
				screen.updateTopView();
				break;
			case 3 :
				Cursor activeCursor = screen.gamerDb.queryActivePlayers();
				screen.showPlayerList(activeCursor);
				break;
			case 4 :
				Cursor maleCursor = screen.gamerDb.queryActivePlayersByGender(0);
				screen.showPlayerList(maleCursor);
				break;
			case 5 :
				Cursor femaleCursor = screen.gamerDb.queryActivePlayersByGender(1);
				screen.showPlayerList(femaleCursor);
				break;
			}
			break;
		case 2 :
			// Only types 0 and 2 mark a player free. The free state, requery and round state 1
			// below still run for every type.
			switch (screen.currTask.taskType) {
			case 0 :
				screen.currTask.completeTask(screen.currentId);
				break;
			case 2 :
				// Choose free
				screen.currTask.completeTask(pickedId);
				break;
			}
			screen.currTask.resetBadge(1);
			screen.c.requery();
			screen.tracker.trackEvent("round", "use_free", "", 0);
			screen.viewState = 1;
			screen.updateTopView();
			break;
		}
		screen.optionsDialog.dismiss();
	}
}
