/*
 * Cancel button handler for the manage screen's dialog: it clears both mode flags on the shared
 * screen, then closes the dialog.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;

class ManageScreenCancelListener implements DialogInterface.OnClickListener {
    final ManageScreen screen;

    ManageScreenCancelListener(ManageScreen s) {
        screen = s;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both flags are reset so the screen leaves add mode and edit mode together.
        screen.addingNew = false;
        screen.editing = false;
        dialog.dismiss();
    }
}
