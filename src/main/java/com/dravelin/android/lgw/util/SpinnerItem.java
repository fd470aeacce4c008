/*
 * Holds a spinner entry's label and icon resource; toString returns the label, which ArrayAdapter
 * displays by default.
 */
package com.dravelin.android.lgw.util;

public class SpinnerItem {
    public final int iconRes;
    final TaskManager owner;
    public final String label;

    public SpinnerItem(TaskManager taskManager, String newLabel, Integer newIconRes) {
        owner = taskManager;
        label = newLabel;
        iconRes = newIconRes;
    }

    @Override
    public String toString() {
        return label;
    }
}
