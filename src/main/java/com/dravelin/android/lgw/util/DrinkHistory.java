/*
 * Reads drink-history rows from a cursor into one display string per row, stored in lines with
 * count as their number, and closes the cursor on both paths. An empty cursor yields a single
 * placeholder message with count 1, so callers always get at least one line.
 */
package com.dravelin.android.lgw.util;

import android.content.Context;
import android.database.Cursor;

import com.dravelin.android.lgw.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DrinkHistory {

	public String[] lines;
	public int count;
	
	public DrinkHistory(Cursor historyCursor, Context parent) {
		DrinkHelper helper = new DrinkHelper();
		count = historyCursor.getCount();
		String[] toReturn = new String[count];
		historyCursor.moveToFirst();
		if (historyCursor.getCount() == 0){
			lines = new String[] {parent.getString(R.string.sh_toast_nothing_done)};
			count = 1;
			historyCursor.close();
			return;
		} 
		
		// Columns are looked up by name, so the cursor must supply amount, name, time and
		// badge_id.
		int amountIndex = historyCursor.getColumnIndex("amount");
		int nameIndex = historyCursor.getColumnIndex("name");
		int timeIndex = historyCursor.getColumnIndex("time");
		int badgeIdIndex = historyCursor.getColumnIndex("badge_id");

		int index = 0;
		SimpleDateFormat dateFormat = new SimpleDateFormat(parent.getString(R.string.util_format_time));

		while(historyCursor.isAfterLast() == false) {
			toReturn[index] = dateFormat.format(new Date(historyCursor.getLong(timeIndex))) + parent.getString(R.string.aps_tv_spacer);
			// badge_id -1 shows amount / 10, badge_id 0 shows the two-times text with amount / 20,
			// and any other value shows that badge's label. Integer division truncates, so amount
			// 25 gives 2 and 1.
			if(historyCursor.getInt(badgeIdIndex) == -1) {
				toReturn[index] += parent.getString(R.string.ps_tv_alc_amount_and_name, (historyCursor.getInt(amountIndex)/10), historyCursor.getString(nameIndex));
			}
			else if(historyCursor.getInt(badgeIdIndex) == 0){
				toReturn[index] += parent.getString(R.string.ps_tv_alc_two_times_amount_and_name, (historyCursor.getInt(amountIndex)/20), historyCursor.getString(nameIndex));
			} else {
				toReturn[index] += parent.getString(helper.getUsedBgdLabelRes(historyCursor.getInt(badgeIdIndex)));
			}
			
			historyCursor.moveToNext();
			index++;
		}
		
		lines = toReturn;
		historyCursor.close();
	}

}
