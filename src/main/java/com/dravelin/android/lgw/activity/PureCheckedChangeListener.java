/*
 * Unchecking the pure toggle turns the mix toggle back on. This toggle therefore cannot leave the
 * pair with both switched off.
 */
package com.dravelin.android.lgw.activity;

import android.widget.CompoundButton;

class PureCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final ManageScreen screen;

    PureCheckedChangeListener(ManageScreen manageScreen) {
        screen = manageScreen;
    }

    public void onCheckedChanged(CompoundButton button,
            boolean isChecked) {
        if (!isChecked)
            screen.mixToggle.setChecked(true);
    }
}
