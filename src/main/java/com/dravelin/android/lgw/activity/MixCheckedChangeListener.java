/*
 * Unchecking the mix toggle turns the pure toggle back on. This toggle therefore cannot leave the
 * pair with both switched off.
 */
package com.dravelin.android.lgw.activity;

import android.widget.CompoundButton;

class MixCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final ManageScreen screen;

    MixCheckedChangeListener(ManageScreen manageScreen) {
        screen = manageScreen;
    }

    public void onCheckedChanged(CompoundButton button,
            boolean isChecked) {
        if (!isChecked)
            screen.pureToggle.setChecked(true);
    }
}
