/*
 * Asks MarketBillingService to buy a product. On success it records "PURCHASED_" plus the product
 * id as true in the default shared preferences; on failure it shows an alert.
 */
package com.inapp.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.vending.billing.MarketBillingService;
import com.bappi.utils.Utils;
import com.eltefen.fa.R;

/**
 * Purchases through the store's billing service; a paid product is recorded in the default
 * shared preferences.
 */
public class BillingService {

	/**
	 * Pass the default shared preferences, since that is where requestPurchase writes. A product
	 * never recorded reads false.
	 */
	public static boolean isPurchased(SharedPreferences preferences, String productId) {
		return preferences.getBoolean("PURCHASED_" + productId, false);
	}

	public static void requestPurchase(Activity activity, String productId) {
		if (MarketBillingService.requestPurchase(productId)) {
			PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("PURCHASED_" + productId, true)
					.apply();
		} else {
			Utils.showAlertMessage(activity, null, activity.getString(R.string.purchase_not_completed));
		}
	}
}
