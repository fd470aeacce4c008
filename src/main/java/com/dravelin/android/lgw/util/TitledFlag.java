package com.dravelin.android.lgw.util;

/**
 * A label paired with a flag that is either set or not.
 */
public class TitledFlag {
	/**
	 * These fields are package-private and not final, so classes in this package may change the
	 * label and the flag.
	 */
	boolean mandatory;
	String label;
	final TaskManager owner;
	
	public TitledFlag(TaskManager parent, String label, boolean mandatory) {
		this.owner = parent;
		this.label = label;
		this.mandatory = mandatory;
	}
}
