package com.dravelin.android.lgw.activity;

/**
 * This class represents a drink record
 * 
 */
public class DrinkRecord {
	/**
	 * Values of one drink entry. All fields are final and set only in the constructor.
	 */
	final AddDrinkScreen screen;
	public final long drinkId;
	public final String drinkName;
	public final int amount;
	public final double percent;

	public DrinkRecord(AddDrinkScreen screen, long id, String drinkName, int amount, double percent) {
		this.screen = screen;
		this.drinkId = id;
		this.drinkName = drinkName;
		this.amount = amount;
		this.percent = percent;
	}

	@Override
	public String toString() {
		return drinkName;
	}
}
