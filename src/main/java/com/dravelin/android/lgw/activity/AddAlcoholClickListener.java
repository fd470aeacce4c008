/*
 * Handles the save button of ManageScreen's add or edit alcohol dialog. It reads the name, the
 * percent and the two toggles from the screen's fields and checks them. It then writes the alcohol
 * through alcoholDb. The isAdd flag set at construction chooses between inserting a new available
 * alcohol and updating the row at screen.selectedId. Either way the entry is also saved as an
 * entered alcohol, and the screen's cursor is requeried.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.dravelin.android.lgw.R;

class AddAlcoholClickListener implements DialogInterface.OnClickListener {
    final ManageScreen screen;
    /**
     * True for an add dialog and false for an edit of screen.selectedId. It is fixed for the
     * listener's lifetime.
     */
    private final boolean isAdd;

    AddAlcoholClickListener(ManageScreen manageScreen,
            boolean add) {
        screen = manageScreen;
        isAdd = add;
    }

    /**
     * Saves the dialog's alcohol, either as an insert or as an update of selectedId.
     */
    public void onClick(DialogInterface dialog, int which) {
        int mixing = 0;
        // Both flags are cleared before validation, so input that is rejected still ends the
        // adding or editing state.
        screen.addingNew = false;
        screen.editing = false;
        String name = screen.helper
                .capitalize(screen.nameInput.getText().toString());
        String percentText = screen.percentInput.getText().toString();
        if ((name.equals("")) || (percentText.equals(""))) {
            Toast.makeText(screen.getApplicationContext(),
                    screen.getString(R.string.ms_toast_all_fields), Toast.LENGTH_SHORT).show();
            return;
        }
        float percent;
        try {
            percent = Float.valueOf(percentText).floatValue();
        } catch (NumberFormatException e) {
            percent = -1F;
        }
        // The allowed range is 0 to 100 inclusive, so 100.5 is rejected, as is text that is no
        // number, such as ".".
        if ((percent < 0F) || (100F < percent)) {
            Toast.makeText(screen.getApplicationContext(),
                    screen.getString(R.string.ms_toast_values_between), Toast.LENGTH_SHORT).show();
            return;
        }
        // 0 = pure and mixed, 1 = pure only, 2 = mixed only
        if ((screen.pureToggle.isChecked()) && (screen.mixToggle.isChecked()))
            mixing = 0;
        else if (screen.pureToggle.isChecked())
            mixing = 1;
        else if (screen.mixToggle.isChecked())
            mixing = 2;
        else
            mixing = 3;
        if (isAdd) {
            screen.alcoholDb.insertAvailableAlcohol(name, mixing,
                    percent);
            // Only mixing values 0, 1 and 2 send an event; 3 (neither toggle) stores the row
            // without tracking. The percent is rounded, so 12.5 is tracked as 13.
            switch (mixing) {
            case 1:
                screen.tracker.trackEvent("alcohol_add", name, "pure",
                        Math.round(percent));
                break;
            case 2:
                screen.tracker.trackEvent("alcohol_add", name, "mix",
                        Math.round(percent));
                break;
            case 0:
                screen.tracker.trackEvent("alcohol_add", name, "both",
                        Math.round(percent));
                break;
            }
        } else {
            // Argument order differs from insertAvailableAlcohol: percent comes before mixing
            // here.
            screen.alcoholDb.updateAvailableAlcohol(screen.selectedId, name,
                    percent, mixing);
        }
        // Runs on both the insert and the update path, after the available alcohol is written.
        screen.alcoholDb.saveEnteredAlcohol(name, percent, mixing);
        // Re-runs the screen's alcohol query so the new or edited row shows in its list.
        screen.alcoholCursor.requery();
        dialog.dismiss();
    }
}
