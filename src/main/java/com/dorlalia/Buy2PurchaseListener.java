package com.dorlalia;

import com.market.iab.IabResult;
import com.market.iab.Purchase;
import com.market.iab.PurchaseFinishedListener;

/**
 * Reports the end of a purchase flow started from Buy2's header.
 */
public class Buy2PurchaseListener implements PurchaseFinishedListener {
	private final Buy2 screen;

	public Buy2PurchaseListener(Buy2 screen) {
		this.screen = screen;
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		BuyPurchaseListener.report(result, purchase, screen::logError);
	}
}
