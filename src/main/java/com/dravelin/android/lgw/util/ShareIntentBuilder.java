/*
 * Builds share content in two shapes: Bundles with a caption and a JSON "properties" object of
 * ordered key/value lines, and ACTION_SEND plain-text intents with the same information. The All
 * variants list every AlcoholTimeline entry with its name, peak and expiry. The Single variants
 * take the header from the first timeline entry and the body from the DrinkHistory lines. Date and
 * number patterns come from string resources.
 */
package com.dravelin.android.lgw.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dravelin.android.lgw.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONStringer;

public class ShareIntentBuilder {

	private Context context;
	
	public ShareIntentBuilder(Context parent) {
		this.context = parent;
	}
	
	/**
	 * Rank keys follow the started and ranking header keys in list order. If a JSONException
	 * occurs it is printed, and the bundle is returned with only its caption.
	 */
	public Bundle buildAllBundle(AlcoholTimeline history) {
		DecimalFormat twoDecimalFormat = new DecimalFormat(context.getString(R.string.util_format_two_decimal));
		SimpleDateFormat dateFormat = new SimpleDateFormat(context.getString(R.string.util_format_full_date));
		String spacer = "";
		// Ranks are padded to two digits once there are ten or more rows: with twelve rows the
		// keys run 01 to 09, then 10 to 12. With nine or fewer rows no zero is added.
		if(history.count > 9) {
			spacer = "0";
		}
		Bundle params = new Bundle();
		params.putString("caption", context.getString(R.string.sh_all_caption));
		try {
			JSONStringer builder = new JSONStringer().object();
		
			builder.key(context.getString(R.string.sh_started_fb)).value(dateFormat.format(new Date(history.startTime)));
			builder.key(context.getString(R.string.sh_all_ranking_fb)).value(context.getString(R.string.sh_spacer_fb));
			
			// names, peaks and expiries must each hold at least count entries.
			for(int i = 0 ; i < history.count ; i++) {
				String line = context.getString(R.string.sh_all_value, history.names[i], twoDecimalFormat.format(history.peaks[i]), dateFormat.format(new Date(history.expiries[i])));
				String rank;
				if(i < 9) {
					rank = spacer + (i+1);
				}
				else {
					rank = String.valueOf(i+1);
				}
				builder.key(rank).value(line);
			}
			params.putString("properties", builder.endObject().toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return params;
	}
	
	/**
	 * Reads index 0 of names, peaks and expiries, so the timeline needs at least one entry;
	 * isFinal picks the final or the current caption.
	 */
	public Bundle buildSingleBundle(AlcoholTimeline history, DrinkHistory entries, boolean isFinal) {
		DecimalFormat twoDecimalFormat = new DecimalFormat(context.getString(R.string.util_format_two_decimal));
		
		SimpleDateFormat dateFormat = new SimpleDateFormat(context.getString(R.string.util_format_full_date));
		
		String spacer = "";
		if(entries.count > 9) {
			spacer = "0";
		}
		Bundle params = new Bundle();
		if(isFinal) {
			params.putString("caption", context.getString(R.string.sh_single_caption, history.names[0]));
		}
		else {
			params.putString("caption", context.getString(R.string.sh_single_caption_curr, history.names[0]));
		}
		try {
			JSONStringer builder = new JSONStringer().object();
		
			builder.key(context.getString(R.string.sh_started_fb)).value(dateFormat.format(new Date(history.startTime)));
			builder.key(context.getString(R.string.sh_single_maximum_fb)).value(twoDecimalFormat.format(history.peaks[0]) + context.getString(R.string.util_tv_permil));
			builder.key(context.getString(R.string.sh_single_sober_fb)).value(dateFormat.format(new Date(history.expiries[0])));
			builder.key(context.getString(R.string.sh_single_history_fb)).value(context.getString(R.string.sh_spacer_fb));
			
			// An empty DrinkHistory still has count 1 with its placeholder line, so this list
			// always gets at least one row.
			for(int i = 0 ; i < entries.count ; i++) {
				String line = entries.lines[i];
				String rank;
				if(i < 9) {
					rank = spacer + (i+1);
				}
				else {
					rank = String.valueOf(i+1);
				}
				builder.key(rank).value(line);
			}
			params.putString("properties", builder.endObject().toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return params;
	}
	
	/**
	 * Gives the same ranking as buildAllBundle as a text body of "rank: line" rows ending with the
	 * via line, sent as text/plain with the sh_name string as subject.
	 */
	public Intent buildAllIntent(AlcoholTimeline history) {
		DecimalFormat twoDecimalFormat = new DecimalFormat(context.getString(R.string.util_format_two_decimal));
		
		SimpleDateFormat dateFormat = new SimpleDateFormat(context.getString(R.string.util_format_full_date));
		
		StringBuffer textBuilder = new StringBuffer();
		textBuilder.append(context.getString(R.string.sh_all_caption) + "\n\n");
		textBuilder.append(context.getString(R.string.sh_started_intent) + dateFormat.format(new Date(history.startTime)) + "\n\n");
		textBuilder.append(context.getString(R.string.sh_ranking_intent) + "\n");
		String spacer = "";
		if(history.count > 9) {
			spacer = "0";
		}
		for(int i = 0 ; i < history.count ; i++) {
			if(i < 9) {
				textBuilder.append(spacer + (i+1) + ": ");
			}
			else {
				textBuilder.append((i+1) + ": ");
			}
			String line = context.getString(R.string.sh_all_value, history.names[i], twoDecimalFormat.format(history.peaks[i]), dateFormat.format(new Date(history.expiries[i])));
			textBuilder.append(line);
			textBuilder.append("\n");
		}
		
		textBuilder.append("\n").append(context.getString(R.string.sh_via));
		
		Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.sh_name));
		sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, textBuilder.toString());
		
		return sendIntent;
	}
	
	/**
	 * Text form of buildSingleBundle: start, peak followed by the permil string, and sober time as
	 * header lines, then the numbered history lines padded like the ranks above.
	 */
	public Intent buildSingleIntent(AlcoholTimeline history, DrinkHistory entries, boolean isFinal) {
		DecimalFormat twoDecimalFormat = new DecimalFormat(context.getString(R.string.util_format_two_decimal));
		
		SimpleDateFormat dateFormat = new SimpleDateFormat(context.getString(R.string.util_format_full_date));
		
		StringBuffer textBuilder = new StringBuffer();
		if(isFinal) {
			textBuilder.append(context.getString(R.string.sh_single_caption, history.names[0]) + "\n\n");
		}
		else {
			textBuilder.append(context.getString(R.string.sh_single_caption_curr, history.names[0]) + "\n\n");
		}
		textBuilder.append(context.getString(R.string.sh_started_intent) + dateFormat.format(new Date(history.startTime)) + "\n");
		textBuilder.append(context.getString(R.string.sh_maximum_intent) + twoDecimalFormat.format(history.peaks[0]) + context.getString(R.string.util_tv_permil) + "\n");
		textBuilder.append(context.getString(R.string.sh_sober_intent) + dateFormat.format(new Date(history.expiries[0])) + "\n\n");
		textBuilder.append(context.getString(R.string.sh_history_intent) + "\n");
		String spacer = "";
		if(entries.count > 9) {
			spacer = "0";
		}
		for(int i = 0 ; i < entries.count ; i++) {
			if(i < 9) {
				textBuilder.append(spacer + (i+1) + ": ");
			}
			else {
				textBuilder.append((i+1) + ": ");
			}
			textBuilder.append(entries.lines[i]);
			textBuilder.append("\n");
		}
		
		textBuilder.append("\n").append(context.getString(R.string.sh_via));
		
		Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.sh_name));
		sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, textBuilder.toString());
		
		return sendIntent;
	}
}
