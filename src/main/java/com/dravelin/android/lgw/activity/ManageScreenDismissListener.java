package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;

/**
 * The dialog parameter shadows the field, so dismiss() acts on the clicked dialog.
 */
class ManageScreenDismissListener implements DialogInterface.OnClickListener {
    final ManageScreen dialog;

    ManageScreenDismissListener(ManageScreen d) {
        dialog = d;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
