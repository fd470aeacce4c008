/*
 * Fills the alcohol dialog's percent field and its pure and mix toggles from the entered-alcohol
 * row that the user tapped, then hides the soft keyboard.
 */
package com.dravelin.android.lgw.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

class AlcoholItemClickListener implements AdapterView.OnItemClickListener {
    final ManageScreen screen;

    AlcoholItemClickListener(ManageScreen manageScreen) {
        screen = manageScreen;
    }

    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        // The tapped item's id is used as the row id. The cursor is read with no move call and is
        // closed below.
        Cursor cursor = screen.alcoholDb
                .queryEnteredAlcoholById(id);
        screen.percentInput.setText(cursor.getString(cursor
                .getColumnIndex("percent")));
        // A mixing value of 3, or any value not listed, matches no case and leaves both toggles as
        // they were.
        switch (cursor.getInt(cursor.getColumnIndex("mixing"))) {
        case 1:
            screen.pureToggle.setChecked(true);
            screen.mixToggle.setChecked(false);
            break;
        case 2:
            screen.mixToggle.setChecked(true);
            screen.pureToggle.setChecked(false);
            break;
        case 0:
            screen.pureToggle.setChecked(true);
            screen.mixToggle.setChecked(true);
            break;
        }
        // Closed before the keyboard call, since the cursor's values have already been copied into
        // the views.
        cursor.close();
        ((InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(screen.nameInput.getWindowToken(), 0);
    }
}
