/*
 * Immutable value for one alcohol, built together with the add-drink screen; AlcoholSpinnerAdapter
 * reads its id as the spinner item id and its name and label for each row.
 */
package com.dravelin.android.lgw.activity;

/**
 * Holds one alcohol's id, name and label in final fields. The screen reference is not read here.
 */
public class AlcoholRecord {
    final AddDrinkScreen screen;
    public final long id;
    public final String name;
    public final String label;

    public AlcoholRecord(AddDrinkScreen addDrinkScreen,
            long id, String name, String label) {
        screen = addDrinkScreen;
        this.id = id;
        this.name = name;
        this.label = label;
    }
}
