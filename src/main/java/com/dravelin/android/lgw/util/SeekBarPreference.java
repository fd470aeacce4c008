/*
 * Dialog preference that stores an integer chosen with a seek bar. Min and max come from custom
 * XML attributes (defaults 20 and 50), and the default comes from android:defaultValue (default
 * 30). Because SeekBar progress starts at 0, the bar is offset by minValue: its max is maxValue -
 * minValue, and each progress change maps back by adding minValue. The value is written only when
 * the dialog closes positively, and the summary shows the stored value.
 */
package com.dravelin.android.lgw.util;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravelin.android.lgw.R;

/**
 * Preference implementation using a Dialog with a SeekBar.
 */
public final class SeekBarPreference extends DialogPreference 
	implements SeekBar.OnSeekBarChangeListener {
	private final int defaultValue;
	private final int maxValue;
	private final int minValue;
	private SeekBar seekBar;
	private TextView currentValueView;
	/**
	 * Updated live while dragging but persisted only on a positive close.
	 */
	public int currentValue;
	
	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		minValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.dravelin.android.lgw.util",
			    "minValue", 20);
		maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.dravelin.android.lgw.util", 
					"maxValue", 50);
		defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", 
					"defaultValue", 30);
	}

	@Override
    public CharSequence getSummary() {
         // The summary text is used as a format string, so a placeholder such as "%d ml" becomes
         // "30 ml" when the default is stored.
         final String summary = super.getSummary().toString();
         int value = getPersistedInt(defaultValue);
         return String.format(summary, value);
    }
	
	@Override
	protected View onCreateDialogView() {
		// Re-read from storage each time the dialog opens, so a change that was cancelled last
		// time is discarded.
		currentValue = getPersistedInt(defaultValue);
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v = inflater.inflate(R.layout.settings_menu_glass_dialog, null);
		
		((TextView) v.findViewById(R.id.min_value)).setText(Integer
				.toString(minValue));
		((TextView) v.findViewById(R.id.max_value)).setText(Integer
				.toString(maxValue));
		
		seekBar = (SeekBar) v.findViewById(R.id.seek_bar);
		seekBar.setMax(maxValue - minValue);
		// For example, a stored 30 with min 20 places the thumb at progress 10 of 30.
		seekBar.setProgress(currentValue - minValue);
		seekBar.setOnSeekBarChangeListener(this);
		
		currentValueView = (TextView) v.findViewById(R.id.current_value);
		currentValueView.setText(Integer.toString(currentValue));
		
		return v;
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// A negative close leaves the stored value unchanged. notifyChanged lets the displayed
		// summary refresh.
		if (positiveResult) {
			if (shouldPersist()) {
				persistInt(currentValue);
			}
			notifyChanged();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// For example, progress 15 with min 20 gives 35.
		currentValue = progress + minValue;
		currentValueView.setText(Integer.toString(currentValue));

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
