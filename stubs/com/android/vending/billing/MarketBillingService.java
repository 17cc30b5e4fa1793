package com.android.vending.billing;

/**
 * Stand-in for the store's billing service: it answers every purchase request unpaid unless a
 * test calls setPaid(true); it contacts nothing.
 */
public class MarketBillingService {
	private static boolean paid;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * Whether the purchase of productId was paid.
	 */
	public static boolean requestPurchase(String productId) {
		return paid;
	}
}
