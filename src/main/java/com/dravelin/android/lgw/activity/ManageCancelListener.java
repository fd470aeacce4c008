/*
 * When ManageScreen's dialog is cancelled, clears its adding and editing flags, as the save path
 * does, without saving anything.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;

class ManageCancelListener implements DialogInterface.OnCancelListener {
    final ManageScreen screen;

    ManageCancelListener(ManageScreen manageScreen) {
        screen = manageScreen;
    }

    public void onCancel(DialogInterface dialog) {
        screen.addingNew = false;
        screen.editing = false;
    }
}
