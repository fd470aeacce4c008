/*
 * Copies the date and time from the two pickers into the add-drink screen, marks the time as
 * chosen and shows it formatted.
 */
package com.dravelin.android.lgw.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Date;

class DateTimeSetListener implements OnClickListener {
	final AddDrinkScreen screen;
	private final DatePicker datePicker;
	private final TimePicker timePicker;

	DateTimeSetListener(AddDrinkScreen screen, DatePicker datePicker, TimePicker timePicker) {
		this.screen = screen;
		this.datePicker = datePicker;
		this.timePicker = timePicker;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// Get the date time set by the user
		screen.timeChosen = true;
		// The Date constructor takes years since 1900 and a zero-based month, which matches
		// DatePicker's getMonth. Picking 2020 passes 120, and the seconds come out as 0.
		screen.chosenDate = new Date(datePicker.getYear() - 1900, datePicker
				.getMonth(), datePicker.getDayOfMonth(), timePicker
				.getCurrentHour(), timePicker.getCurrentMinute());
		screen.whenValue.setText(screen.dateFormat.format(screen.chosenDate));
	}
}
