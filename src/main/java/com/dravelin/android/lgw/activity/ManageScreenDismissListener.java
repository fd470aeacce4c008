/*
 * Dialog button handler that only closes the dialog and leaves the manage screen's fields
 * unchanged.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;

class ManageScreenDismissListener implements DialogInterface.OnClickListener {
    final ManageScreen screen;

    ManageScreenDismissListener(ManageScreen s) {
        screen = s;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
