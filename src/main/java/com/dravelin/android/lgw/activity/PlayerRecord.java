/*
 * Value for one player offered in the add-drink spinner; ArrayAdapter shows an item's toString, so
 * the row text is the player's name.
 */
package com.dravelin.android.lgw.activity;

/**
 * This class represents a player record
 * 
 */
public class PlayerRecord {
	/**
	 * Values of one player entry. All fields are final and set only in the constructor.
	 */
	final AddDrinkScreen screen;
	public final long id;
	public final String name;
	public final int pic;
	public final double gram;

	public PlayerRecord(AddDrinkScreen screen, long id, String name, int pic, double gram) {
		this.screen = screen;
		this.id = id;
		this.name = name;
		this.pic = pic;
		this.gram = gram;
	}

	@Override
	public String toString() {
		return name;
	}
}
