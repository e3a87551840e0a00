package com.market.iab;

/**
 * Told when a purchase flow has ended; purchase is null unless the result is a success.
 */
public interface PurchaseFinishedListener {
	void onIabPurchaseFinished(IabResult result, Purchase purchase);
}
