/*
 * Reads the interstitial ad unit id from the string resources, so it can change without touching
 * code.
 */
package com.bappi.utils;

import android.content.Context;

import com.eltefen.fa.R;

/**
 * App-wide configured values.
 */
public class Constants {

	/**
	 * The interstitial ad unit id (a placeholder in strings_ads.xml).
	 */
	public static String getInterstitialUintID(Context context) {
		return context.getString(R.string.interstitial_unit_id);
	}
}
