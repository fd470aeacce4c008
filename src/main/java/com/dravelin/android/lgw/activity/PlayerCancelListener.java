/*
 * Dialog button handler that only closes the dialog. The pager it stores is not read here.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class PlayerCancelListener implements OnClickListener {
	final PlayerScreenPager pager;

	PlayerCancelListener(PlayerScreenPager pager) {
		this.pager = pager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
