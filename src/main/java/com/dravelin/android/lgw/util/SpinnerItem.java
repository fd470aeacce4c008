package com.dravelin.android.lgw.util;

public class SpinnerItem {
    public final int amount;
    final TaskManager owner;
    public final String label;

    public SpinnerItem(TaskManager taskManager, String newLabel, Integer newAmount) {
        owner = taskManager;
        label = newLabel;
        amount = newAmount;
    }

    @Override
    public String toString() {
        return label;
    }
}
