package com.dravelin.android.lgw.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.Toast;

import com.dravelin.android.lgw.R;

/**
 * Helper for user settings, resources, colors and formatting.
 */
public class DrinkHelper {	
	/**
	 * Get notification status
	 * @param activity
	 * @return		the PreferenceManager's shared preferences key-value pair "notify" 
	 */
	public boolean isNotifyEnabled(Activity activity) {
		// Every getter overwrites the prefs field. It only ever holds the last preferences
		// fetched.
		prefs =  PreferenceManager.getDefaultSharedPreferences(activity);
		return prefs.getBoolean("notify", true);		  
	}
	
	/**
	 * Get strip status
	 * @param activity
	 * @return		the PreferenceManager's shared preferences key-value pair "strip" 
	 */
	public boolean isStripEnabled(Activity activity) {
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		return prefs.getBoolean("strip", false);
	}
	
	/**
	 * Get strip behaviour
	 * @param activity
	 * @return		the PreferenceManager's shared preferences key-value pair "strip_behav", 
	 * 				-1 if strip is disabled
	 */
	public int getStripBehaviour(Activity activity) {
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// "strip_behav" is stored as a string and parsed, so a non-numeric value throws
		// NumberFormatException. The result is -1 when strip is off.
		return isStripEnabled(activity) ? Integer.valueOf(prefs.getString("strip_behav", "1")) : -1;
	}
	
	/**
	 * Get a character id for a character name. Each character contains of two icons.
	 * @param name	name of a character
	 * @return		id of given character, else 0
	 */
	public int getCharacterId(String name) {
		// Names match ignoring case. The ids 100 to 104 select eeAvatarIcons in the avatar
		// getters. Any other name gives 0, the first normal avatar.
		if (name.equalsIgnoreCase("Homer Simpson"))
			return 100;
		else if (name.equalsIgnoreCase("Barney Gumble"))
			return 101;
		else if (name.equalsIgnoreCase("Duffman"))
			return 102;
		else if (name.equalsIgnoreCase("Peter Griffin"))
			return 103;
		else if (name.equalsIgnoreCase("Charlie Harper"))
			return 104;
		return 0;
	}	
	
	/**
	 * Get avatar icon id
	 * @param id	id of an icon
	 * @return		a specific 'normal' icon according to the given id, otherwise first 
	 * 				'normal' icon
	 */
	public int getAvatarIcon(int id) {
		try {
			// Icons come in pairs: even index for the icon, odd for the background. Id 3 gives
			// index 6 and id 102 gives index 4. Any id out of range, including 99, throws and
			// falls back to the first pair.
			if (id < 99)
				return avatarIcons[id * 2];
			else
				// -100 because id will be 100-104 but we have only a 0-4 array
				return eeAvatarIcons[(id - 100) * 2];
		} catch (Exception ex) {
			return avatarIcons[0];
		}
	}

	/**
	 * Get avatar background icon id
	 * @param id 	id of an icon
	 * @return		the second icon according to the given id, otherwise second 
	 * 				'normal' icon
	 */
	public int getAvatarBackground(int id) {
		try {
			// This uses the same pairing, taking the odd entry. Out-of-range ids fall back to the
			// first background.
			if (id < 99)
				return avatarIcons[id * 2 + 1];
			else 
				// -100 because id will be 100-104 but we have only a 0-4 array
				return eeAvatarIcons[(id - 100) * 2 + 1];
			
		} catch (Exception ex) {
			return avatarIcons[1];
		}
	}
	
	/**
	 * Get the bgd label for an index
	 * @param index	index of the label
	 * @return		string resource id, else -1
	 */
	public int getBgdLabelRes(int index) {
		// -1 is not a resource id, so callers must check for it before use.
		switch (index) {
			case 0:
				return R.string.gs_tv_bgd_0;
			case 1:
				return R.string.gs_tv_bgd_1;
			case 2:
				return R.string.gs_tv_bgd_2;
			default:
				return -1;
		}
	}
	
	/**
	 * Get the used bgd label for an index
	 * @param index	index of the label
	 * @return		string resource id, else -1
	 */
	public int getUsedBgdLabelRes(int index) {
		switch (index) {
			case 0:
				return R.string.gs_tv_used_bgd_0;
			case 1:
				return R.string.gs_tv_used_bgd_1;
			case 2:
				return R.string.gs_tv_used_bgd_2;
			case 3:
				return R.string.gs_tv_used_bgd_3;
			default:
				return -1;
		}
	}
	
	/**
	 * Get the bgd drawable for an index
	 * @param index	index of the drawable
	 * @return		drawable resource id, else -1
	 */
	public int getBgdDrawableRes(int index) {
		switch (index) {
			case 0:
				return R.drawable.bgd_twice;
			case 1:
				return R.drawable.bgd_free;
			case 2:
				return R.drawable.bgd_strip;
			case 3:
				return R.drawable.bgd_loose;
			default:
				return -1;
		}
	}
	
	/**
	 * Gets the HSV color for a specific hue degree
	 * @param hue - The hue from 0 to 1530
	 */
	private int colorForHue(int hue) {
		int r = 0;
		int g = 0;
		int b = 0;
		// The hue is split into six 255-wide segments: red to magenta, magenta to blue, blue to
		// cyan, cyan to green, green to yellow, and yellow to red. Hue 600 is segment 2 with
		// remainder 90, giving rgb(0, 90, 255). Hues of 1530 and up return 0.
		switch (hue / 255) {
			case 0:
				r = 255;
				g = 0;
				b = hue % 255;
				break;
			case 1:
				r = 255  - (hue % 255);
				g = 0;
				b = 255;
				break;
			case 2:
				r = 0;
				g = hue % 255;
				b = 255;
				break;
			case 3:
				r = 0;
				g = 255;
				b = 255  - (hue % 255);
				break;
			case 4:
				r = hue  % 255;
				g = 255;
				b = 0;
				break;
			case 5:
				r = 255;
				g = 255 - (hue % 255);
				b = 0;
				break;
			default:
				return 0;
		}
		return Color.argb(255, r, g, b);
	}
	
	/**
	 * Get a set of evenly spaced colors.  Colors are selected from HSV space.
	 * @param num The number of colors to return
	 * @return An array of colours, empty if none
	 */
	public int[] getColors(int num) {
		int[] colors = new int[num];
		if (num != 0) {
			// The integer step means the last color can stop short of 1530. num 4 gives step 382
			// and hues 0, 382, 764 and 1146. A num of 0 returns an empty array, and a negative num
			// fails at allocation.
			int delta = 1530 / num;
			for (int i = 0; i < num; i++) {
				colors[i] = colorForHue(delta * i);
			}
			return colors;
		} else {
			return colors;
		}
	}

	/**
	 * Get a set of default colors.  Colors are selected from HSV space.
	 * @return An array of colours, empty if none
	 */
	public int[] getDefaultColors() {
		int[] colors = new int[7];
		for (int i = 0; i < 7; i++) {
			// These are seven hues 218 apart, from 0 to 1308.
			colors[i] = colorForHue(218 * i);
		}
		return colors;
	}

    private int[] avatarIcons = {
		R.drawable.ava1s,R.drawable.ava1b,
		R.drawable.ava2s,R.drawable.ava2b,
		R.drawable.ava3s,R.drawable.ava3b,
		R.drawable.ava4s,R.drawable.ava4b,
		R.drawable.ava5s,R.drawable.ava5b,
		R.drawable.ava6s,R.drawable.ava6b,
		R.drawable.ava7s,R.drawable.ava7b,
		R.drawable.ava8s,R.drawable.ava8b,
		R.drawable.ava9s,R.drawable.ava9b,
		R.drawable.ava10s,R.drawable.ava10b,
		R.drawable.ava11s,R.drawable.ava11b,
		R.drawable.ava12s,R.drawable.ava12b,
		R.drawable.ava13s,R.drawable.ava13b,
		R.drawable.ava14s,R.drawable.ava14b,
		R.drawable.ava15s,R.drawable.ava15b,
		R.drawable.ava16s,R.drawable.ava16b,
		R.drawable.ava17s,R.drawable.ava17b,
		R.drawable.ava18s,R.drawable.ava18b,
		R.drawable.ava19s,R.drawable.ava19b,
		R.drawable.ava20s,R.drawable.ava20b,
		R.drawable.ava21s,R.drawable.ava21b,
		R.drawable.ava22s,R.drawable.ava22b,
		R.drawable.ava23s,R.drawable.ava23b,
		R.drawable.ava24s,R.drawable.ava24b};
	
	private int[] eeAvatarIcons = {
		R.drawable.eeava1s,R.drawable.eeava1b,
		R.drawable.eeava2s,R.drawable.eeava2b,
		R.drawable.eeava3s,R.drawable.eeava3b,
		R.drawable.eeava4s,R.drawable.eeava4b,
		R.drawable.eeava5s,R.drawable.eeava5b,
	};
	
	private SharedPreferences prefs;
	
	/**
	 * Status labels in ascending order of level
	 */
	private int[] statLabels = new int[]{
			R.string.stat_0,
			R.string.stat_1,
			R.string.stat_2, 
			R.string.stat_3,
			R.string.stat_4,
			R.string.stat_5,
			R.string.stat_6,
			R.string.stat_7,
	};
	
	/**
	 * Get statistics label.
	 * @param level	number indicating the position in the statistic labels array
	 * @return		the label specifying the drinker's condition
	 */
	public int getStatLabelRes(double level) {
		// These two sentinel levels map to their own labels before any scaling.
		if(level ==  Integer.MAX_VALUE - 1){
			return R.string.stat_neg3;
		} else if(level ==  Integer.MAX_VALUE - 2){
			return R.string.stat_neg2;
		}
		
		int n = statLabels.length-1;
		// With n at 7, 200/6 is integer division, so the step is 33. Level 50 gives m = 2 because
		// 33 < 50 ≤ 66. Level 199 gives m = 7.
		double step = 200/(n-1);
		if (level<=0.1)
			return statLabels[0];
		if (level>=200)
			return statLabels[n];	
		int m = 0;
		while(level>m*step)
			m++;
		return statLabels[m];
	}
	 	
	/**
	 * Get drinking alert behaviour
	 * @param activity
	 * @return		the PreferenceManager's shared preferences key-value pair "drink_behav", 
	 * 				standard pause behaviour
	 */
	public int getDrinkBehaviour(Context activity) {
		prefs =  PreferenceManager.getDefaultSharedPreferences(activity);
		// The value is stored as a string and parsed, so a non-numeric value throws
		// NumberFormatException.
		return Integer.valueOf(prefs.getString("drink_behav", "1"));		
	}	

	/**
	 * Translate milliseconds into user friendly representation e.g. 00:00:00
	 * @param ms	number of milliseconds
	 * @return		user friendly representation of the given time in milliseconds
	 */
	public String formatDuration(long ms) {
		StringBuffer sb = new StringBuffer();
		// 3723000 ms formats as "1:02:03". Hours are not padded, and negative input gives negative
		// parts.
		long hours = ms / (60 * 60 * 1000);
		long remainingMinutes = ms % (60 * 60 * 1000);
		long minutes = remainingMinutes / (60 * 1000);
		long remainingSeconds = remainingMinutes % (60 * 1000);
		long seconds = remainingSeconds / 1000;

		sb.append(hours);
		sb.append(":");
		if (minutes < 10) {
			sb.append("0" + minutes);
		} else {
			sb.append(minutes);
		}
		sb.append(":");
		if (seconds < 10) {
			sb.append("0" + seconds);
		} else {
			sb.append(seconds);
		}
		return sb.toString();
	}
	
	/**
	 * Capitalize string
	 * @param line	string to capitalize
	 * @return		capitalized string
	 */
	public String capitalize(String line) {
		String s = line.trim();
		// The string is trimmed first. Blank input gives "", and null throws.
		return (s.length() == 0) ? "" : Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}


	/**
	 * Apply user settings for full screen mode
	 * @param context	the calling activity
	 */
	public void applyFullscreen(Activity context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Fullscreen defaults to on. Each branch sets one flag and clears the opposite one, so an
		// earlier choice does not linger.
		if (prefs.getBoolean("fullscreen",true)) {
			context.getWindow()
					.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			context.getWindow()
					.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			context.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			context.getWindow()
					.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}	
	public boolean isSoundEnabled(Activity activity) {
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		return prefs.getBoolean("sound", true);		  
	}
	
	public void showToast(Context context, String toast) {
		Toast.makeText(context,  toast, Toast.LENGTH_SHORT).show();
	}
}
