/*
 * Holds a display label together with the TaskManager that created it. TaskManager keeps three of
 * these as backgrounds and reads label in getLabel.
 */
package com.dravelin.android.lgw.util;

public class LabeledItem 
{
	//--------------------------------------------------------------------------
	//  instances variables
	//--------------------------------------------------------------------------
	String label;
	final TaskManager owner;
	
	//--------------------------------------------------------------------------
	//  constructor
	//--------------------------------------------------------------------------
	public LabeledItem(TaskManager anOwner, String aLabel)
	{
		owner = anOwner;
		label = aLabel;
	}
}
